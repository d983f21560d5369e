/*
 * Renders a card where the user types an email, starts checkout for the selected plan, and later
 * asks to activate with that email. The email lives in a MutableState owned by the caller. The
 * text field writes it, and both buttons read it at click time and pass it to the view model.
 * While isBusy is true, both buttons are disabled and the activate label changes. The view model's
 * isPaymentConfigured gates the checkout button and shows a notice.
 */
package com.melvodor.yttracker.ui.premium

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvodor.yttracker.premium.PremiumConfig

/** Email entry, checkout and activation card shown as an item of the premium screen's list. */
@Composable
internal fun LazyItemScope.CheckoutCard(
    email: MutableState<String>,
    viewModel: PremiumViewModel,
    selectedPlan: PremiumConfig.Plan,
    isBusy: State<Boolean>,
    context: Context
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Your email",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "Your purchase is linked to this email. Pay with it, then come back here. On another phone, activate with the same email (up to 3 phones).",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(12.dp))
            // Each keystroke writes straight into the caller's state, so the email lives outside
            // this card and survives its recompositions. No validation happens here.
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                placeholder = { Text("you@example.com") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                ),
                singleLine = true
            )
            Spacer(Modifier.height(12.dp))
            // email.value is read in the click handlers, so they get the email as typed when
            // clicked, not as it was when the card was composed.
            Button(
                onClick = {
                    viewModel.checkoutUrlFor(email.value, selectedPlan.id)?.let {
                        // When checkoutUrlFor returns null, the let block is skipped and the click
                        // does nothing. Otherwise the URL goes to openInCustomTab with the passed
                        // context.
                        openInCustomTab(context, it)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isBusy.value && viewModel.isPaymentConfigured()
            ) {
                Text(if (selectedPlan.isLifetime) "Buy lifetime access" else "Subscribe")
            }
            Spacer(Modifier.height(8.dp))
            // Joins the plan's renewal terms with CANCEL_TERMS for recurring plans, and
            // listOfNotNull drops null entries. A recurring plan with null renewalTerms shows only
            // CANCEL_TERMS. A lifetime plan with null renewalTerms yields an empty string.
            Text(
                listOfNotNull(
                    selectedPlan.renewalTerms,
                    if (selectedPlan.isLifetime) null
                    else CANCEL_TERMS
                ).joinToString(" "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
            Spacer(Modifier.height(12.dp))
            // Unlike the checkout button, activation stays enabled when payments are not
            // configured; only isBusy disables it.
            OutlinedButton(
                onClick = { viewModel.activate(email.value) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isBusy.value
            ) {
                Text(if (isBusy.value) "Checking\u2026" else "I've paid \u2014 activate")
            }
            // This is the same check that disables the checkout button, and the notice explains
            // that case.
            if (!viewModel.isPaymentConfigured()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    "Payments are coming soon.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
    }
}
