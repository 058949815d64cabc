/*
 * Renders one selectable customer row inside a column, with customer details on the left and a
 * RadioButton on the right. The caller computes the selection flag, remaining limit and whether
 * credit remains, and this function only displays them. Tapping the button runs
 * SelectCustomerFromRow, which writes this customer into the shared selectedCustomer state and
 * clears errorMsg.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Customer
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentRed

/**
 * Content of a customer card: name, document, phone, debt and available credit,
 * with a RadioButton that selects the customer.
 */
@Composable
fun ColumnScope.CustomerOption(isSelected: Boolean, cust: Customer, remainingLimit: Double, hasLimit: Boolean, selectedCustomer: MutableState<Customer>, errorMsg: MutableState<String?>) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the details all the width the RadioButton leaves, so
                        // long text wraps instead of pushing the button out of the row.
                        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                            Text(text = cust.name, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                            // A blank document number shows as "Sem Doc" and a blank phone as "-",
                            // so "CPF", "" and "5551234" give "CPF: Sem Doc | Tel: 5551234".
                            Text(
                                text = "${cust.docType}: ${if (cust.docNumber.isBlank()) "Sem Doc" else cust.docNumber} | Tel: ${if (cust.phone.isBlank()) "-" else cust.phone}",
                                fontSize = 11.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Debt is always shown in accentRed, whatever its value.
                                Text(text = "Dívida: ${formatCurrency(cust.currentDebt)}", color = accentRed, fontSize = 10.sp)
                                // Available credit is only shown for customers with a credit limit
                                if (cust.creditLimit > 0.0) {
                                    // Shows remainingLimit as passed in; it is green when hasLimit
                                    // is true and red otherwise.
                                    Text(
                                        text = "Disp: ${formatCurrency(remainingLimit)}",
                                        color = if (hasLimit) accentGreen else accentRed,
                                        fontSize = 10.sp
                                    )
                                }
                            }
                        }
                        // remember is keyed only on cust, so the click action keeps the state
                        // holders it first captured until the customer changes.
                        RadioButton(selected = isSelected, onClick = remember(cust) { SelectCustomerFromRow(cust, selectedCustomer, errorMsg) }
                        )
                    }
}
