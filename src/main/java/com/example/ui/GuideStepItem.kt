/*
 * Holds one guide step's display data; actionButtonText and actionType are nullable, so a step can
 * carry no action.
 */
package com.example.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class GuideStepItem(
    val stepNumber: Int,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val category: String,
    val description: String,
    val tips: List<String>,
    val actionButtonText: String?,
    val actionType: GuideActionType?
)
