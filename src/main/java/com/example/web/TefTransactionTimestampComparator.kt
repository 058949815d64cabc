/*
 * Orders transaction records by timestamp, newest first.
 */
package com.example.web

import com.example.data.TefTransactionRecord

import java.util.Comparator

class TefTransactionTimestampComparator : Comparator<TefTransactionRecord> {
    override fun compare(a: TefTransactionRecord, b: TefTransactionRecord): Int {
        // Passing b before a reverses the natural order, so later timestamps sort ahead of earlier
        // ones.
        return compareValues(b.timestamp, a.timestamp)
    }
}
