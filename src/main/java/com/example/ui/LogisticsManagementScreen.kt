/*
 * A three-tab dialog in which every tab reuses one set of remembered text fields, and the tab
 * index decides what each field means. For example, address holds the vehicle on the couriers tab
 * and value holds the fee on the zones tab. Switching tabs clears the text fields so one tab's
 * input never leaks into another. Each add button builds a complete record here, with an id one
 * above the largest in the current list, and hands it to the view model. The lists below are read
 * from state, so new entries appear only once the view model updates it.
 */
package com.example.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Courier
import com.example.data.DeliveryOrder
import com.example.data.DeliveryStatus
import com.example.data.DeliveryZone
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Deliveries (add, change status), couriers and delivery zones (add, remove), all kept in the VM.
 */
@Composable
fun LogisticsManagementScreen(vm: PdvViewModel, state: PdvUiState) {
    // 0 is deliveries, 1 is couriers, and any other value falls to the zones branch.
    val tab = remember { mutableStateOf(0) }
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val value = remember { mutableStateOf("") }
    val minutes = remember { mutableStateOf("") }
    // The zone and courier picks survive clear() and tab switches, so the next delivery reuses the
    // previous choice until another chip is tapped.
    val zone = remember { mutableStateOf<DeliveryZone?>(null) }
    val courier = remember { mutableStateOf<Courier?>(null) }
    // Resets only the five text fields; the zone and courier selections are left unchanged.
    fun clear() {
        name.value = ""; phone.value = ""; address.value = ""; value.value = ""; minutes.value = ""
    }

    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Logística & Entregas") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Row {
                    // The index from forEachIndexed becomes the tab value, so reordering these
                    // labels changes which form each chip opens.
                    listOf("Entregas", "Entregadores", "Zonas").forEachIndexed { i, label ->
                        FilterChip(selected = tab.value == i, onClick = { tab.value = i; clear() }, label = { Text(label) })
                    }
                }
                when (tab.value) {
                    0 -> {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text("Cliente") }, modifier = Modifier.testTag("delivery_customer"))
                        OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Telefone") }, modifier = Modifier.testTag("delivery_phone"))
                        OutlinedTextField(address.value, { address.value = it }, label = { Text("Endereço") }, modifier = Modifier.testTag("delivery_address"))
                        OutlinedTextField(value.value, { value.value = it }, label = { Text("Valor do pedido") }, modifier = Modifier.testTag("delivery_total"))
                        // Each chip row has its own scroll state, so zones and couriers scroll
                        // independently.
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            // Selection uses ==, so whether a chip stays highlighted after the
                            // list is rebuilt depends on DeliveryZone equality.
                            state.deliveryZones.forEach { z ->
                                FilterChip(selected = zone.value == z, onClick = { zone.value = z }, label = { Text("${z.name} ${formatCurrency(z.fee)}") })
                            }
                        }
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            state.couriers.forEach { c ->
                                FilterChip(selected = courier.value == c, onClick = { courier.value = c }, label = { Text(c.name) })
                            }
                        }
                        // The id and the sale number are each one above the current maximum, or 1
                        // for an empty list; orders with ids 3 and 7 give id 8. The order total
                        // accepts a comma decimal ("12,50" becomes 12.5) and becomes 0.0 if it
                        // cannot be parsed. With no zone chosen, neighborhood is empty and the fee
                        // is 0.0; with no courier, courierId is null. createdAt keeps only hours
                        // and minutes. Blank fields produce an order with empty strings.
                        Button(onClick = {
                            vm.addDeliveryOrder(
                                DeliveryOrder(
                                    id = (state.deliveryOrders.maxOfOrNull { it.id } ?: 0) + 1,
                                    saleNumber = (state.deliveryOrders.maxOfOrNull { it.saleNumber } ?: 0) + 1,
                                    customerName = name.value.trim(),
                                    customerPhone = phone.value.trim(),
                                    address = address.value.trim(),
                                    neighborhood = zone.value?.name ?: "",
                                    courierId = courier.value?.id,
                                    courierName = courier.value?.name ?: "",
                                    deliveryFee = zone.value?.fee ?: 0.0,
                                    orderTotal = value.value.replace(',', '.').toDoubleOrNull() ?: 0.0,
                                    paymentMethod = state.selectedPaymentMethod,
                                    status = DeliveryStatus.PENDING,
                                    createdAt = SimpleDateFormat("HH:mm", Locale("pt", "BR")).format(Date())
                                )
                            )
                            clear()
                        }, modifier = Modifier.testTag("delivery_add")) { Text("Despachar entrega") }
                        // Items have no key, so rows are tracked by their position in the list.
                        LazyColumn(Modifier.heightIn(max = 320.dp).testTag("delivery_list")) {
                            items(state.deliveryOrders) { o ->
                                Column {
                                    // Shows the order value plus the delivery fee; an order of
                                    // 40.00 in a zone with a 5.00 fee shows 45.00.
                                    Text("#${o.saleNumber} ${o.customerName} — ${formatCurrency(o.orderTotal + o.deliveryFee)}", fontWeight = FontWeight.Bold)
                                    Text("${o.address} (${o.neighborhood}) | ${o.courierName} | ${o.createdAt}")
                                    // The label and the colour both come from the status enum;
                                    // badgeColorHex is handed to the Color constructor as is.
                                    Text(o.status.label, color = Color(o.status.badgeColorHex), modifier = Modifier.testTag("delivery_status_${o.id}"))
                                    Row(Modifier.horizontalScroll(rememberScrollState())) {
                                        // Offers one button for every status except the current
                                        // one, so an order can move to any status, backward as
                                        // well as forward.
                                        DeliveryStatus.values().filter { it != o.status }.forEach { s ->
                                            TextButton(onClick = { vm.updateDeliveryOrderStatus(o.id, s) }, modifier = Modifier.testTag("delivery_set_${o.id}_${s.name}")) { Text(s.label) }
                                        }
                                    }
                                    HorizontalDivider()
                                }
                            }
                        }
                    }
                    1 -> {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome") }, modifier = Modifier.testTag("courier_name"))
                        OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Telefone") }, modifier = Modifier.testTag("courier_phone"))
                        // The address state is reused here to hold the vehicle type, which becomes
                        // Courier's fourth argument.
                        OutlinedTextField(address.value, { address.value = it }, label = { Text("Veículo") }, modifier = Modifier.testTag("courier_vehicle"))
                        Button(onClick = {
                            vm.addCourier(Courier((state.couriers.maxOfOrNull { it.id } ?: 0) + 1, name.value.trim(), phone.value.trim(), address.value.trim()))
                            clear()
                        }, modifier = Modifier.testTag("courier_add")) { Text("Cadastrar entregador") }
                        LazyColumn(Modifier.heightIn(max = 320.dp)) {
                            items(state.couriers, key = { it.id }) { c ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("${c.name} | ${c.phone} | ${c.vehicleType}", Modifier.weight(1f))
                                    // Delivery rows show the courierName copied into each order at
                                    // dispatch, not a lookup in this list.
                                    TextButton(onClick = { vm.deleteCourier(c.id) }, modifier = Modifier.testTag("courier_delete_${c.id}")) { Text("Remover") }
                                }
                            }
                        }
                    }
                    else -> {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text("Bairro / Zona") }, modifier = Modifier.testTag("zone_name"))
                        // The value state doubles as the fee field on this tab.
                        OutlinedTextField(value.value, { value.value = it }, label = { Text("Taxa de entrega") }, modifier = Modifier.testTag("zone_fee"))
                        OutlinedTextField(minutes.value, { minutes.value = it }, label = { Text("Tempo estimado (min)") }, modifier = Modifier.testTag("zone_minutes"))
                        // The fee accepts a comma decimal, so "7,5" gives 7.5. Minutes parse only
                        // as a whole number, so "30.5" or a blank field gives 0. Both fall back to
                        // 0 on input that cannot be parsed.
                        Button(onClick = {
                            vm.addDeliveryZone(
                                DeliveryZone(
                                    (state.deliveryZones.maxOfOrNull { it.id } ?: 0) + 1, name.value.trim(),
                                    value.value.replace(',', '.').toDoubleOrNull() ?: 0.0, minutes.value.toIntOrNull() ?: 0
                                )
                            )
                            clear()
                        }, modifier = Modifier.testTag("zone_add")) { Text("Cadastrar zona") }
                        LazyColumn(Modifier.heightIn(max = 320.dp)) {
                            items(state.deliveryZones, key = { it.id }) { z ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The estimated minutes shown here are the whole number stored
                                    // when the zone was added.
                                    Text("${z.name} | ${formatCurrency(z.fee)} | ${z.estimatedMinutes} min", Modifier.weight(1f))
                                    TextButton(onClick = { vm.deleteDeliveryZone(z.id) }, modifier = Modifier.testTag("zone_delete_${z.id}")) { Text("Remover") }
                                }
                            }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
