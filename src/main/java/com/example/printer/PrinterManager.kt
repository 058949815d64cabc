/*
 * Builds printer byte streams with EscPosBuilder for sale receipts, fiscal invoice summaries, test
 * pages and plain text, then sends them to a printer over Bluetooth, TCP, USB or a loopback
 * socket. Printer settings live in one private SharedPreferences file. Each print function reads
 * them once through getConfig, sizes the builder from the paper width, and passes that same
 * PrinterConfig to sendRawBytes, which chooses the transport from the connection type. Failures
 * while sending come back as PrintResult.Error with a Portuguese message instead of being thrown.
 * The print functions move to Dispatchers.IO, while the Bluetooth and USB listing helpers run on
 * the caller's thread.
 */
package com.example.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.example.data.CompanyConfig
import com.example.data.FiscalInvoiceRecord
import com.example.fiscal.NfeEngine
import com.example.ui.CartItem
import com.example.ui.SaleReceipt
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no connection between calls: every send opens its own socket or USB connection and closes
 * it before returning, so successive prints do not share transport state.
 */
class PrinterManager(private val context: Context) {

    /**
     * The only place printer settings are stored; getConfig and saveConfig both go through this
     * instance, so a value written by saveConfig is visible to the next getConfig in the same
     * process.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "avtech_thermal_printer_prefs"
        private const val KEY_CONN_TYPE = "conn_type"
        private const val KEY_BT_ADDR = "bt_addr"
        private const val KEY_BT_NAME = "bt_name"
        private const val KEY_WIFI_IP = "wifi_ip"
        private const val KEY_WIFI_PORT = "wifi_port"
        private const val KEY_PAPER_WIDTH = "paper_width"
        private const val KEY_AUTO_PRINT = "auto_print"
        private const val KEY_CUT_PAPER = "cut_paper"

        // Standard Serial Port Profile UUID for Bluetooth printers
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * A property named config would compile to a JVM getter called getConfig(), clashing with the
     * function below, so the getter is renamed. Each access reads the preferences again rather
     * than caching a value.
     */
    val config: PrinterConfig @JvmName("currentConfig") get() = getConfig()

    /**
     * Missing keys fall back to defaults: Bluetooth, port 9100, 58 mm paper, auto print off and
     * cutting on.
     */
    fun getConfig(): PrinterConfig {
        val typeStr = prefs.getString(KEY_CONN_TYPE, PrinterConnectionType.BLUETOOTH.name)
        // An unknown or renamed enum name left in storage makes valueOf throw, and the result
        // becomes BLUETOOTH instead of a crash.
        val typeEnum = try {
            PrinterConnectionType.valueOf(typeStr ?: PrinterConnectionType.BLUETOOTH.name)
        } catch (e: Exception) {
            PrinterConnectionType.BLUETOOTH
        }

        return PrinterConfig(
            connectionType = typeEnum,
            bluetoothAddress = prefs.getString(KEY_BT_ADDR, "") ?: "",
            bluetoothName = prefs.getString(KEY_BT_NAME, "") ?: "",
            wifiIp = prefs.getString(KEY_WIFI_IP, "192.168.1.200") ?: "192.168.1.200",
            wifiPort = prefs.getInt(KEY_WIFI_PORT, 9100),
            paperWidth = prefs.getInt(KEY_PAPER_WIDTH, 58),
            autoPrint = prefs.getBoolean(KEY_AUTO_PRINT, false),
            cutPaper = prefs.getBoolean(KEY_CUT_PAPER, true)
        )
    }

    /**
     * Text fields are trimmed before storing, so a pasted address with trailing spaces still
     * matches during getRemoteDevice or the socket connect.
     */
    fun saveConfig(config: PrinterConfig) {
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // disk I/O blocks the caller.
        prefs.edit()
            .putString(KEY_CONN_TYPE, config.connectionType.name)
            .putString(KEY_BT_ADDR, config.bluetoothAddress.trim())
            .putString(KEY_BT_NAME, config.bluetoothName.trim())
            .putString(KEY_WIFI_IP, config.wifiIp.trim())
            .putInt(KEY_WIFI_PORT, config.wifiPort)
            .putInt(KEY_PAPER_WIDTH, config.paperWidth)
            .putBoolean(KEY_AUTO_PRINT, config.autoPrint)
            .putBoolean(KEY_CUT_PAPER, config.cutPaper)
            .apply()
    }

    /**
     * Lists paired devices only, with no discovery scan. A device without a name gets a generic
     * label, and a missing address becomes an empty string. That empty address is later rejected
     * by sendViaBluetooth as "no printer selected".
     */
    fun getBondedBluetoothDevices(): List<BluetoothDeviceInfo> {
        // Asks BluetoothManager first and only falls back to the older static default adapter. If
        // neither is available, the list is empty.
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter 
            ?: BluetoothAdapter.getDefaultAdapter() ?: return emptyList()

        // Any exception thrown while reading the bonded set yields an empty list rather than
        // propagating to the caller.
        return try {
            adapter.bondedDevices?.map { device ->
                BluetoothDeviceInfo(
                    name = device.name ?: "Impressora Bluetooth",
                    address = device.address ?: ""
                )
            } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Produces display labels only. sendViaUsb does not use this list and runs its own scan for a
     * bulk OUT endpoint.
     */
    fun getUsbPrintersList(): List<String> {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return emptyList()
        val list = mutableListOf<String>()
        try {
            // Every attached device gets exactly one entry. Those that expose a printer-class
            // interface get a printer icon and the "detected" suffix, and the rest get a plug
            // icon.
            usbManager.deviceList.forEach { (_, device) ->
                var isPrinter = false
                for (i in 0 until device.interfaceCount) {
                    val iface = device.getInterface(i)
                    if (iface.interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                        isPrinter = true
                        break
                    }
                }
                // The label always includes the numeric deviceId, so two devices with the same
                // product name stay distinguishable.
                val displayName = device.productName ?: "Dispositivo USB"
                val idLabel = "$displayName (ID: ${device.deviceId})"
                if (isPrinter) {
                    list.add("🖨️ $idLabel [Impressora Detectada]")
                } else {
                    list.add("🔌 $idLabel")
                }
            }
        } catch (e: Exception) {
        }
        // If an exception interrupts the scan, the entries added so far are still returned.
        return list
    }

    // ===================== PRINTING HELPERS =====================

    suspend fun printReceipt(receipt: SaleReceipt): PrintResult = withContext(Dispatchers.IO) {
        // Settings are read once here and handed to sendRawBytes, so the paper width used for
        // layout and the transport used for sending come from the same snapshot.
        val config = getConfig()
        val builder = EscPosBuilder(config.paperWidth)

        // Styles set on the builder stay in force for later lines. Each bold or double-height
        // switch below is therefore turned off again before the next section.
        builder.alignCenter()
        builder.bold(true).doubleHeight(true)
        builder.line(receipt.companyName.uppercase())
        builder.bold(false).normalSize()

        if (receipt.companyDoc.isNotBlank()) {
            builder.line("CNPJ/CPF: ${receipt.companyDoc}")
        }
        if (receipt.companyAddress.isNotBlank()) {
            builder.line(receipt.companyAddress)
        }
        if (receipt.companyPhone.isNotBlank()) {
            builder.line("TEL: ${receipt.companyPhone}")
        }
        builder.divider('=')

        builder.bold(true).line("CUPOM NAO FISCAL").bold(false)
        // The sale number is zero-padded to four digits, so 7 becomes "#0007". Larger numbers such
        // as 12345 print in full.
        builder.leftRight("PEDIDO: #${String.format(Locale.US, "%04d", receipt.saleNumber)}", receipt.dateFormatted)
        builder.leftRight("OPERADOR:", receipt.operatorName)
        builder.divider('-')

        builder.alignLeft()
        builder.bold(true).leftRight("QTD / ITEM", "TOTAL (R$)").bold(false)
        builder.divider('-')

        // Each item takes two lines: quantity, name and line total, then an indented unit price
        // and product code. Amounts use Locale.US, so 3.5 prints as "3.50" with a dot.
        receipt.items.forEach { item ->
            builder.itemRow(
                "${item.qty}x",
                item.product.name,
                String.format(Locale.US, "%.2f", item.total)
            )
            // Print unit price indented
            builder.line("   UN: R$ ${String.format(Locale.US, "%.2f", item.product.price)} | COD: ${item.product.code}")
        }

        builder.divider('-')
        builder.bold(true)
        builder.doubleHeight(true)
        builder.leftRight("TOTAL:", "R$ ${String.format(Locale.US, "%.2f", receipt.total)}")
        builder.doubleHeight(false).bold(false)
        
        builder.leftRight("FORMA DE PAGAMENTO:", receipt.paymentMethod.uppercase())
        builder.divider('=')

        builder.alignCenter()
        builder.line("Obrigado pela preferencia!")
        builder.line("Volte sempre!")
        builder.emptyLines(1)
        
        // Brand footer
        builder.line("Orbix PDV - Tecnologia da Informacao")
        builder.line("WhatsApp: (00) 90000-0000")

        // With cutting enabled the builder feeds and cuts. Without it, four blank lines push the
        // last text past the tear bar.
        if (config.cutPaper) {
            builder.feedAndCut()
        } else {
            builder.emptyLines(4)
        }

        sendRawBytes(builder.build(), config)
    }

    /**
     * Lays out the consumer fiscal invoice summary from the company data, the stored invoice
     * record and the sold items, and follows the same settings snapshot and send path as
     * printReceipt.
     */
    suspend fun printFiscalDanfe(
        company: CompanyConfig,
        invoice: FiscalInvoiceRecord,
        items: List<CartItem>
    ): PrintResult = withContext(Dispatchers.IO) {
        val config = getConfig()
        val builder = EscPosBuilder(config.paperWidth)

        builder.alignCenter()
        builder.bold(true).doubleHeight(true)
        builder.line(company.name.uppercase())
        builder.bold(false).normalSize()
        
        if (company.doc.isNotBlank()) {
            builder.line("CNPJ: ${company.doc}")
        }
        if (company.ie.isNotBlank()) {
            builder.line("IE: ${company.ie}")
        }
        if (company.address.isNotBlank()) {
            builder.line(company.address)
        }
        builder.divider('=')

        builder.bold(true)
        builder.line("DANFE NFC-e")
        builder.line("Documento Auxiliar da Nota Fiscal")
        builder.line("de Consumidor Eletronica")
        builder.bold(false)
        
        // The ICMS credit notice is printed only when the company's crt value is 1.
        if (company.crt == 1) {
            builder.line("Nao permite aproveitamento de credito de ICMS")
        }

        // An environment value of 2 adds a bold banner marking the document as having no fiscal
        // value.
        if (invoice.environment == 2) {
            builder.emptyLines(1)
            builder.bold(true)
            builder.line("EMISSAO EM AMBIENTE DE HOMOLOGACAO")
            builder.line("SEM VALOR FISCAL")
            builder.bold(false)
        }

        builder.divider('-')
        builder.alignLeft()
        builder.bold(true).leftRight("ITEM / COD / DESC", "TOTAL (R$)").bold(false)
        builder.divider('-')

        // Sums item quantities for the "QTD TOTAL DE ITENS" line. Three items of 2, 1 and 5 give
        // 8.
        var totalQty = 0
        items.forEach { item ->
            totalQty += item.qty
            builder.itemRow(
                "${item.qty}x",
                item.product.name,
                String.format(Locale.US, "%.2f", item.total)
            )
            // A product with a blank NCM prints the fixed fallback code instead of an empty field.
            builder.line("   UN: R$ ${String.format(Locale.US, "%.2f", item.product.price)} | NCM: ${item.product.ncm.ifBlank { "85444200" }}")
        }

        builder.divider('-')
        builder.bold(true)
        builder.leftRight("QTD TOTAL DE ITENS:", totalQty.toString())
        builder.doubleHeight(true)
        // The printed total comes from the invoice record, not from summing the cart items, so the
        // two can differ if the record was built from other values.
        builder.leftRight("VALOR TOTAL:", "R$ ${String.format(Locale.US, "%.2f", invoice.totalAmount)}")
        builder.doubleHeight(false).bold(false)
        builder.leftRight("TRIBUTOS TOTAIS (LEI 12.741):", "R$ ${String.format(Locale.US, "%.2f", invoice.totalTaxAmount)}")
        builder.divider('-')

        // The number is padded to six digits and the series to three, so number 42 with series 1
        // prints "000042" and "001".
        builder.leftRight("NFC-e No:", String.format(Locale.US, "%06d", invoice.number))
        builder.leftRight("SERIE:", String.format(Locale.US, "%03d", invoice.serie))
        // When the record has no protocol date, the current device time at print is shown instead.
        builder.leftRight("EMISSAO:", invoice.protocolDate.ifBlank {
            java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(java.util.Date())
        })
        builder.leftRight("PROTOCOLO:", invoice.protocol)
        
        if (invoice.customerDoc.isNotBlank()) {
            builder.leftRight("DESTINATARIO:", "CPF: ${invoice.customerDoc}")
        } else {
            builder.leftRight("DESTINATARIO:", "CONSUMIDOR NAO IDENTIFICADO")
        }

        builder.divider('-')
        builder.alignCenter()
        builder.line("Consulte pela Chave de Acesso em:")
        builder.line("http://nfe.sefaz.ba.gov.br")
        builder.emptyLines(1)
        builder.bold(true).line("CHAVE DE ACESSO:").bold(false)
        builder.line(NfeEngine.formatAccessKey(invoice.accessKey))
        builder.divider('-')

        builder.line("Consulta via leitor de QR Code:")
        builder.emptyLines(1)
        
        // Print QR Code via command
        if (invoice.qrCodeUrl.isNotBlank()) {
            // Without a QR URL the heading above still prints, followed only by the blank line.
            builder.qrCode(invoice.qrCodeUrl)
        }

        builder.divider('=')
        builder.line("Orbix PDV Fiscal v2.4.11")
        builder.line("Software de Gestao e Frente de Caixa")

        if (config.cutPaper) {
            builder.feedAndCut()
        } else {
            builder.emptyLines(4)
        }

        sendRawBytes(builder.build(), config)
    }

    /**
     * Prints the stored settings themselves, so the user can check on paper which transport and
     * width are active. It uses the same send path as real receipts.
     */
    suspend fun printTestPage(companyName: String, companyDoc: String): PrintResult = withContext(Dispatchers.IO) {
        val config = getConfig()
        val builder = EscPosBuilder(config.paperWidth)

        builder.alignCenter()
        builder.bold(true).doubleHeight(true)
        // A blank company name falls back to a fixed heading.
        builder.line((companyName.ifBlank { "ORBIX PDV" }).uppercase())
        builder.bold(false).normalSize()

        if (companyDoc.isNotBlank()) {
            builder.line("CNPJ: $companyDoc")
        }
        builder.divider('=')

        builder.bold(true).line("TESTE DE IMPRESSAO TERMICA").bold(false)
        builder.line(java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(java.util.Date()))
        builder.divider('-')

        builder.alignLeft()
        builder.leftRight("CONEXAO:", config.connectionType.name)
        // Shows the column count the builder derived from the paper width, so a wrong width
        // setting is visible from the printed text.
        builder.leftRight("LARGURA BOBINA:", "${config.paperWidth}mm (${builder.maxColumns} colunas)")
        
        // Each connection type prints its own fields. Bluetooth shows placeholders when name or
        // address are blank, so an unconfigured printer still produces a readable page.
        when (config.connectionType) {
            PrinterConnectionType.BLUETOOTH -> {
                builder.leftRight("DISPOSITIVO:", config.bluetoothName.ifBlank { "Bluetooth" })
                builder.leftRight("MAC:", config.bluetoothAddress.ifBlank { "Nao especificado" })
            }
            PrinterConnectionType.NETWORK_WIFI -> {
                builder.leftRight("IP:", config.wifiIp)
                builder.leftRight("PORTA:", config.wifiPort.toString())
            }
            PrinterConnectionType.USB -> {
                builder.line("INTERFACE: Conexao USB Direta")
            }
            PrinterConnectionType.SMARTPOS_SYSTEM -> {
                builder.line("TERMINAL: SmartPOS / Impressora Integrada")
                builder.line("Compatibilidade: Sunmi, Gertec, Pax, Cielo, Stone")
            }
        }

        builder.divider('-')
        builder.alignCenter()
        builder.bold(true).line("IMPRESSAO BEM SUCEDIDA!").bold(false)
        builder.line("Seu PDV esta pronto para emitir cupom.")
        builder.divider('=')

        if (config.cutPaper) {
            builder.feedAndCut()
        } else {
            builder.emptyLines(4)
        }

        sendRawBytes(builder.build(), config)
    }

    // Prints raw text line by line
    suspend fun printRawText(text: String): PrintResult = withContext(Dispatchers.IO) {
        val config = getConfig()
        val builder = EscPosBuilder(config.paperWidth)
        builder.alignLeft()
        // lines() splits on any line break and keeps empty lines, so blank lines in the input
        // print as blank lines. A trailing newline adds one final empty line.
        text.lines().forEach { line ->
            builder.line(line)
        }
        if (config.cutPaper) {
            // Unlike the other print functions, this calls cutPaper rather than feedAndCut.
            builder.cutPaper()
        } else {
            builder.emptyLines(4)
        }
        sendRawBytes(builder.build(), config)
    }

    // ===================== CORE SOCKET TRANSMISSION =====================

    suspend fun sendRawBytes(bytes: ByteArray, config: PrinterConfig = getConfig()): PrintResult = withContext(Dispatchers.IO) {
        // The default argument reads the preferences at call time. The print functions pass their
        // own snapshot so settings read for layout are not read a second time.
        try {
            // Each transport handles its own expected failures and returns an Error. This catch
            // covers anything they let escape, so callers never see an exception from sending.
            when (config.connectionType) {
                PrinterConnectionType.BLUETOOTH -> sendViaBluetooth(bytes, config.bluetoothAddress)
                PrinterConnectionType.NETWORK_WIFI -> sendViaNetwork(bytes, config.wifiIp, config.wifiPort)
                PrinterConnectionType.USB -> sendViaUsb(bytes)
                PrinterConnectionType.SMARTPOS_SYSTEM -> sendViaSmartPos(bytes)
            }
        } catch (e: Exception) {
            PrintResult.Error("Falha na impressão: ${e.message ?: "Erro desconhecido"}")
        }
    }

    /**
     * Needs a stored address and an enabled adapter. It tries a standard SPP connection first and
     * the reflective channel-1 socket only if that throws.
     */
    private fun sendViaBluetooth(bytes: ByteArray, address: String): PrintResult {
        if (address.isBlank()) {
            return PrintResult.Error("Nenhuma impressora Bluetooth selecionada. Acesse as configurações.")
        }

        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter 
            ?: BluetoothAdapter.getDefaultAdapter() ?: return PrintResult.Error("Bluetooth não disponível neste aparelho.")

        // Fails fast while Bluetooth is off instead of letting connect time out.
        if (!adapter.isEnabled) {
            return PrintResult.Error("O Bluetooth do aparelho está desligado.")
        }

        // getRemoteDevice throws for a malformed address string, and that case is reported with
        // the address itself.
        val device: BluetoothDevice = try {
            adapter.getRemoteDevice(address)
        } catch (e: Exception) {
            return PrintResult.Error("Endereço Bluetooth inválido ($address): ${e.message}")
        }

        var socket: BluetoothSocket? = null
        var outputStream: OutputStream? = null

        try {
            // An ongoing discovery scan slows RFCOMM connections, so it is stopped before
            // connecting.
            adapter.cancelDiscovery()
            
            // Try standard SPP socket
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            // connect blocks until it succeeds or throws, and this function sets no timeout of its
            // own. It therefore runs only inside the IO dispatcher provided by sendRawBytes.
            socket.connect()
            outputStream = socket.outputStream
            outputStream.write(bytes)
            outputStream.flush()
            return PrintResult.Success
        } catch (e: Exception) {
            // Fallback: reflective RFCOMM socket on channel 1
            return try {
                // Reached only when the SPP socket fails to connect or write. The hidden
                // createRfcommSocket(int) method is looked up by reflection and opened on RFCOMM
                // channel 1 directly, without an SDP lookup. The finally block below closes only
                // the first socket and stream, so use closes this socket after the write or a failure.
                val method = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                val fallbackSocket = method.invoke(device, 1) as BluetoothSocket
                fallbackSocket.use {
                    fallbackSocket.connect()
                    val os = fallbackSocket.outputStream
                    os.write(bytes)
                    os.flush()
                }
                PrintResult.Success
            } catch (e2: Exception) {
                PrintResult.Error("Não foi possível conectar à impressora Bluetooth (${device.name ?: address}): ${e.message}")
            }
        } finally {
            // Ignore close errors
            try {
                // Runs after both the success return and the fallback path, and closes the stream
                // before the socket. A close failure is ignored so it cannot replace the result
                // already chosen.
                outputStream?.close()
            } catch (e: Exception) {
            }
            try {
                socket?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the whole buffer over one plain TCP connection and closes it. No data is read back
     * from the printer.
     */
    private fun sendViaNetwork(bytes: ByteArray, ip: String, port: Int): PrintResult {
        if (ip.isBlank()) {
            return PrintResult.Error("IP da impressora de rede não configurado.")
        }

        var socket: Socket? = null
        var outputStream: OutputStream? = null

        try {
            socket = Socket()
            // The 4000 ms limit applies only to connecting. Writes after that have no timeout set
            // here.
            socket.connect(InetSocketAddress(ip, port), 4000) // 4 seconds connection timeout
            
            outputStream = socket.getOutputStream()
            outputStream.write(bytes)
            outputStream.flush()
            return PrintResult.Success
        } catch (e: Exception) {
            return PrintResult.Error("Falha ao comunicar com impressora IP ($ip:$port): ${e.message}")
        } finally {
            // Ignore close errors
            try {
                // The stream and socket are closed on both the success and error paths, so each
                // print uses a fresh connection.
                outputStream?.close()
            } catch (e: Exception) {
            }
            try {
                socket?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends to the first bulk OUT endpoint found on any attached device, whether or not its
     * interface class is printer. With several USB devices attached, the order of
     * usbManager.deviceList decides the target.
     */
    private fun sendViaUsb(bytes: ByteArray): PrintResult {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager
            ?: return PrintResult.Error("Gerenciador USB indisponível.")

        // An empty device map is reported separately from the case where devices are attached but
        // none has a usable endpoint.
        val deviceList = usbManager.deviceList
        if (deviceList.isEmpty()) {
            return PrintResult.Error("Nenhum dispositivo USB conectado ao aparelho.")
        }

        // These hold the first match, and the nested loops stop at it.
        var targetDevice: UsbDevice? = null
        var targetInterface: UsbInterface? = null
        var targetEndpoint: UsbEndpoint? = null

        // Scan for the first interface with a bulk OUT endpoint
        for (dev in deviceList.values) {
            for (i in 0 until dev.interfaceCount) {
                val iface = dev.getInterface(i)
                // Look for endpoint out (bulk)
                for (j in 0 until iface.endpointCount) {
                    val ep = iface.getEndpoint(j)
                    if (ep.direction == UsbConstants.USB_DIR_OUT && ep.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        targetDevice = dev
                        targetInterface = iface
                        targetEndpoint = ep
                        break
                    }
                }
                // The break inside the endpoint loop leaves only that loop, so these null checks
                // carry the stop out through the interface loop and then the device loop.
                if (targetEndpoint != null) break
            }
            if (targetEndpoint != null) break
        }

        val device = targetDevice
        val iface = targetInterface
        val endpoint = targetEndpoint

        // Copying the vars into vals lets the compiler smart-cast them to non-null after this
        // check.
        if (device == null || iface == null || endpoint == null) {
            return PrintResult.Error("Nenhuma impressora USB compatível encontrada nas portas USB.")
        }

        // Permission is only checked, never requested, here. Without it the call ends with an
        // Error naming the device, and the caller must obtain the permission first.
        val hasPermission = usbManager.hasPermission(device)
        if (!hasPermission) {
            return PrintResult.Error("Permissão USB pendente para o dispositivo ${device.productName ?: "USB"}.")
        }

        var connection: UsbDeviceConnection? = null
        return try {
            // The early returns inside this try still pass through the finally block below.
            connection = usbManager.openDevice(device)
            if (connection == null) {
                return PrintResult.Error("Não foi possível abrir a conexão com a impressora USB.")
            }

            // Passing true forces the interface to be claimed even if a kernel driver is bound to
            // it.
            if (!connection.claimInterface(iface, true)) {
                return PrintResult.Error("Não foi possível reivindicar a interface da impressora USB.")
            }

            // The whole buffer goes in a single transfer with a 5000 ms timeout. Any non-negative
            // byte count is treated as success, and a negative return means the transfer failed.
            val transferred = connection.bulkTransfer(endpoint, bytes, bytes.size, 5000)
            if (transferred >= 0) {
                PrintResult.Success
            } else {
                PrintResult.Error("Erro na transmissão dos dados para a impressora USB.")
            }
        } catch (e: Exception) {
            PrintResult.Error("Erro na impressora USB: ${e.message}")
        } finally {
            // Releases the claimed interface before closing the connection. Errors here are
            // dropped so they cannot override the returned result.
            try {
                connection?.releaseInterface(iface)
                connection?.close()
            } catch (e: Exception) {}
        }
    }

    /**
     * Tries a print service listening on the device's own loopback port 9100 with a 1000 ms
     * connect timeout. If connecting or writing throws, it falls back to the USB path.
     */
    private fun sendViaSmartPos(bytes: ByteArray): PrintResult {
        // We attempt standard socket redirection bindings first, then default USB port.
        return try {
            val socket = Socket()
            // Local printer proxy on port 9100
            socket.connect(InetSocketAddress("127.0.0.1", 9100), 1000)
            // The same blocking write and flush as the network path, but on the loopback socket.
            socket.getOutputStream().apply {
                write(bytes)
                flush()
            }
            // The socket is closed here only after a successful write and flush.
            socket.close()
            PrintResult.Success
        } catch (e: Exception) {
            // If the local socket fails, try a USB printer
            val usbRes = sendViaUsb(bytes)
            // A USB success is passed through unchanged. Any USB error is replaced with a single
            // message advising an external Bluetooth or Wi-Fi connection.
            if (usbRes is PrintResult.Success) {
                usbRes
            } else {
                PrintResult.Error("Impressora embutida SmartPOS não respondeu no barramento padrão. Conecte via Bluetooth ou Wi-Fi se for um dispositivo externo.")
            }
        }
    }
}
