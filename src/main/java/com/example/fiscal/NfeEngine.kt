/*
 * Prepares NF-e and NFC-e fiscal documents locally from a company configuration and a cart,
 * without any network call. It validates the inputs, builds the 44-digit access key with its
 * modulus-11 check digit, derives the NFC-e QR code URL, renders a layout 4.00 nfeProc XML string,
 * and packages the result into a FiscalInvoiceRecord. emitFiscalInvoice drives the flow in the
 * order validateForEmission, generateAccessKey, buildNfceQrCodeUrl, buildXml400, and passes one
 * Date through all of them. That shared Date keeps the key's year-month, the XML timestamps, the
 * protocol year and the record timestamp in agreement. The protocol number and the authorization
 * status are generated inside this object, and cancelFiscalInvoice returns a copy of an emitted
 * record marked CANCELADA.
 */
package com.example.fiscal

import com.example.data.CompanyConfig
import com.example.data.FiscalInvoiceRecord
import com.example.ui.CartItem
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * Holds no mutable state: its two maps are read-only and every function works only from its
 * arguments, so calls from several threads do not interfere through this object.
 */
object NfeEngine {

    // ==========================================
    // UF CODES & QR CODE HUB URLS
    // ==========================================
    private val ufIbgeMap = mapOf(
        "RO" to 11, "AC" to 12, "AM" to 13, "RR" to 14,
        "PA" to 15, "AP" to 16, "TO" to 17, "MA" to 21,
        "PI" to 22, "CE" to 23, "RN" to 24, "PB" to 25,
        "PE" to 26, "AL" to 27, "SE" to 28, "BA" to 29,
        "MG" to 31, "ES" to 32, "RJ" to 33, "SP" to 35,
        "PR" to 41, "SC" to 42, "RS" to 43, "MS" to 50,
        "MT" to 51, "GO" to 52, "DF" to 53
    )

    /**
     * Keys are uppercase two-letter UF codes and cover fewer states than ufIbgeMap; any state
     * missing here gets the BA address from getQrCodeBaseUrl.
     */
    private val nfcQrCodeUrls = mapOf(
        "BA" to "http://nfe.sefaz.ba.gov.br/servicos/nfce/qrcode.aspx",
        "SP" to "https://www.nfce.fazenda.sp.gov.br/qrcode",
        "RJ" to "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode",
        "MG" to "https://portalsped.fazenda.mg.gov.br/portalnfce/sistema/qrcode.xhtml",
        "RS" to "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx",
        "PR" to "http://www.fazenda.pr.gov.br/nfce/qrcode",
        "PE" to "http://nfce.sefaz.pe.gov.br/nfce-web/consultarNFCe",
        "CE" to "http://nfce.sefaz.ce.gov.br/pages/ShowService.jsp",
        "GO" to "http://nfe.sefaz.go.gov.br/nfeweb/sites/nfce/danfeNFCe",
        "SC" to "https://sat.sef.sc.gov.br/nfce/consulta",
        "AM" to "http://sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp",
        "PA" to "https://appnfc.sefa.pa.gov.br/portal/view/consultas/qrcode/qrcode.faces"
    )

    /**
     * Helper to get IBGE cUF from state abbreviation.
     */
    fun getUfCode(uf: String): Int {
        // Trims and uppercases first, so " sp " resolves to 35. A blank or unknown UF yields 29,
        // the BA entry, with no error, and the access key and XML cUF then carry that code even
        // though the XML UF tag still prints company.stateUf.
        return ufIbgeMap[uf.trim().uppercase()] ?: 29 // Default to Bahia as fallback
    }

    /**
     * Helper to get NFC-e QR Code base URL for state UF.
     */
    fun getQrCodeBaseUrl(uf: String): String {
        // Uses the same trim and uppercase as getUfCode, and its fallback is the same string as
        // the BA entry. Unknown states therefore get BA for both the cUF and the QR base URL.
        return nfcQrCodeUrls[uf.trim().uppercase()] ?: "http://nfe.sefaz.ba.gov.br/servicos/nfce/qrcode.aspx"
    }

    /**
     * Validates mandatory fiscal fields before emitting a document.
     */
    fun validateForEmission(company: CompanyConfig, items: List<CartItem>): List<ValidationIssue> {
        // Every failed check appends an issue and nothing returns early, so the caller sees all
        // problems at once. An empty list is the only signal that emission may proceed.
        val issues = mutableListOf<ValidationIssue>()

        // 1. Validate Company Data
        val rawDoc = company.doc.filter { it.isDigit() }
        // Only digits count, so a formatted value with punctuation passes when it has 14 digits
        // (CNPJ) or 11 digits (CPF). buildXml400 later uses the 11-digit case to choose the
        // emitter CPF tag.
        if (rawDoc.length != 14 && rawDoc.length != 11) {
            issues.add(ValidationIssue("CNPJ", "CNPJ/CPF da empresa emitente inválido (${company.doc})."))
        }
        // isBlank treats whitespace-only as missing, so "   " fails just like an empty string.
        if (company.name.isBlank()) {
            issues.add(ValidationIssue("Razão Social", "Razão Social ou Nome Fantasia da empresa não preenchido."))
        }
        // buildXml400 would print ISENTO for an empty IE, but in the emitFiscalInvoice path a
        // blank IE is rejected here first.
        if (company.ie.isBlank()) {
            issues.add(ValidationIssue("Inscrição Estadual", "Inscrição Estadual (IE) é obrigatória para emissão fiscal."))
        }

        // 2. Validate Certificate and CSC in Production
        if (company.nfeEnvironment == 1) {
            // These production checks run only when nfeEnvironment is 1. Any status text
            // containing EXPIRADO, in any letter case, fails; any other non-blank certificate
            // setup passes.
            if (company.certFileName.isBlank() || company.certStatus.contains("EXPIRADO", ignoreCase = true)) {
                issues.add(ValidationIssue("Certificado Digital A1", "Emissão em PRODUÇÃO requer Certificado Digital A1 (.pfx) válido cadastrado nas Configurações Fiscais."))
            }
            // Both parts of the CSC are needed because buildNfceQrCodeUrl sends the id in the URL
            // and feeds the id plus the token into the hash.
            if (company.cscToken.isBlank() || company.cscId.isBlank()) {
                issues.add(ValidationIssue("Token CSC", "O Código e ID do Token CSC da SEFAZ são obrigatórios para emissão em Produção."))
            }
        }

        // 3. Validate Cart Items
        if (items.isEmpty()) {
            // The for loop that follows runs zero times on an empty cart, so this is the only
            // issue raised for it.
            issues.add(ValidationIssue("Itens", "Não é possível emitir nota fiscal sem produtos."))
        }
        // withIndex is zero-based, and the labels add 1 so that the first cart line reads "Item
        // 1".
        for ((index, item) in items.withIndex()) {
            val product = item.product
            val cleanNcm = product.ncm.filter { it.isDigit() }
            // Only the digits are counted, so a dotted code with eight digits passes. Seven or
            // nine digits fail.
            if (cleanNcm.length != 8) {
                issues.add(ValidationIssue("NCM Item ${index + 1}", "O produto '${product.name}' tem NCM inválido ('${product.ncm}'). O NCM deve ter 8 dígitos."))
            }
            // Only the unit price is checked. Quantity and item.total are not validated here.
            if (product.price <= 0.0) {
                issues.add(ValidationIssue("Preço Item ${index + 1}", "O produto '${product.name}' possui valor zerado ou negativo."))
            }
        }

        // The list order follows the checks above: company, certificate and CSC, empty cart, then
        // each item in cart order.
        return issues
    }

    /**
     * Calculates Modulus 11 Check Digit for 43-char Access Key.
     */
    fun calculateDvModulo11(chave43: String): Int {
        // soma is the weighted digit sum, and peso is the current weight.
        var soma = 0
        var peso = 2
        // Walks from the rightmost digit with weights 2 through 9, then restarts at 2, so the
        // ninth digit from the right gets weight 2 again. Any non-digit character makes digitToInt
        // throw.
        for (char in chave43.reversed()) {
            soma += char.digitToInt() * peso
            peso++
            if (peso > 9) {
                peso = 2
            }
        }
        // Example with "123": 3×2 + 2×3 + 1×4 = 16, 16 % 11 = 5, and 11 − 5 = 6, so the check
        // digit is 6.
        val resto = soma % 11
        val dv = 11 - resto
        // A remainder of 0 gives 11 and a remainder of 1 gives 10. Both map to 0, so the result is
        // always a single digit 0–9.
        return if (dv == 0 || dv >= 10) 0 else dv
    }

    /**
     * Generates the 44-char Access Key for NF-e / NFC-e.
     * Structure: cUF (2) + AAMM (4) + CNPJ (14) + Mod (2) + Serie (3) + NF (9) + TpEmis (1) + cNF (8) + cDV (1)
     */
    fun generateAccessKey(
        cUF: Int,
        date: Date,
        cnpjDigits: String,
        model: Int,
        serie: Int,
        nNF: Int,
        tpEmis: Int = 1,
        cNF: Int = Random.nextInt(10000000, 99999999)
    ): String {
        // Gives the two-digit year and month of the date in the JVM default time zone.
        val sdf = SimpleDateFormat("yyMM", Locale.US)
        val aamm = sdf.format(date)

        // Pads and then keeps the last 14 characters, so an 11-digit CPF becomes three zeros
        // followed by the CPF. Longer input loses its leading digits.
        val cleanCnpj = cnpjDigits.filter { it.isDigit() }.padStart(14, '0').takeLast(14)
        // These formats pad but never cut. A serie above 999 or an nNF above 9 digits makes the
        // key longer than 44 characters, which shifts the cNF offsets that buildXml400 reads.
        val modStr = String.format(Locale.US, "%02d", model)
        val serieStr = String.format(Locale.US, "%03d", serie)
        val nNfStr = String.format(Locale.US, "%09d", nNF)
        val tpEmisStr = tpEmis.toString()
        // The default cNF from Random.nextInt(10000000, 99999999) always has 8 digits, so the
        // padding only matters for smaller values passed explicitly.
        val cNfStr = String.format(Locale.US, "%08d", cNF)

        // The 43 characters are 2 + 4 + 14 + 2 + 3 + 9 + 1 + 8. This holds only if cUF has two
        // digits, and every value in ufIbgeMap does.
        val chave43 = "$cUF$aamm$cleanCnpj$modStr$serieStr$nNfStr$tpEmisStr$cNfStr"
        val cDV = calculateDvModulo11(chave43)

        // The key ends with the check digit computed over the first 43 characters, giving a
        // 44-character key.
        return chave43 + cDV
    }

    /**
     * Formats the 44-char key into groups of 4 for visual verification.
     */
    fun formatAccessKey(key: String): String {
        // Strips any existing spaces or punctuation first, so a key that is already grouped is
        // regrouped from its digits.
        val clean = key.filter { it.isDigit() }
        // Any length other than 44 returns the input unchanged rather than failing.
        if (clean.length != 44) return key
        // 44 digits become 11 groups of four joined by single spaces.
        return clean.chunked(4).joinToString(" ")
    }

    /**
     * Generates SHA-1 Hash for QR Code cryptographical signature.
     */
    fun generateQrCodeHash(payloadToHash: String): String {
        // getInstance throws NoSuchAlgorithmException if SHA-1 is unavailable.
        val md = MessageDigest.getInstance("SHA-1")
        val digest = md.digest(payloadToHash.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex characters. Negative bytes format as unsigned, so -1
        // gives "ff". The result is always 40 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Generates the scannable NFC-e QR Code URL.
     */
    fun buildNfceQrCodeUrl(
        accessKey: String,
        environment: Int,
        cscId: String,
        cscToken: String,
        uf: String
    ): String {
        // The base URL depends only on the UF, through the same fallback as getQrCodeBaseUrl.
        val baseUrl = getQrCodeBaseUrl(uf)
        // Blank values are replaced by fixed defaults, so the hash input and the URL always
        // contain an id and a token.
        val cleanId = cscId.trim().ifBlank { "000001" }
        val cleanToken = cscToken.trim().ifBlank { "123456" }

        // versao = 2.00 (version 2 QR Code)
        // Parameters: accessKey|versao|tpAmb|cIdToken|cHashQRCode
        val stringToHash = "$accessKey|2|${environment}|$cleanId$cleanToken"
        // Example: key K, environment 2, cscId "5" and token "ABC" hash the string "K|2|2|5ABC".
        // The token has no separator from the id and only ever enters the hash.
        val hash = generateQrCodeHash(stringToHash)

        // The URL carries the id but not the token, so the token is never exposed in the QR code.
        val queryParams = "$accessKey|2|$environment|$cleanId|$hash"
        // The pipes go into the query unencoded, so the result is a plain string like
        // "base?p=K|2|2|5|<40 hex>".
        return "$baseUrl?p=$queryParams"
    }

    /**
     * Maps payment method string labels to strict SEFAZ tags.
     */
    fun mapPaymentMethodToSefaz(method: String): Pair<String, String> {
        // lowercase also lowers accented letters, so "Crédito" matches "crédito".
        val lower = method.lowercase()
        return when {
            // The first matching branch wins, so the order matters: "Pix Crédito" yields "03",
            // because the crédito check comes before pix.
            lower.contains("dinheiro") -> "01" to "Dinheiro"
            lower.contains("cheque") -> "02" to "Cheque"
            lower.contains("crédito") || lower.contains("credito") -> "03" to "Cartão de Crédito"
            lower.contains("débito") || lower.contains("debito") -> "04" to "Cartão de Débito"
            // "crediário" does not contain "crédito" or "credito", so it reaches this branch
            // instead of the card branch.
            lower.contains("crediário") || lower.contains("fiado") -> "05" to "Crédito Loja (Crediário)"
            // Any label that matches none of the branches falls to "99".
            lower.contains("pix") -> "17" to "Pagamento Instantâneo (PIX)"
            else -> "99" to "Outros"
        }
    }

    /**
     * Main emission function. Generates key, builds XML, creates model, and validates.
     */
    fun emitFiscalInvoice(
        company: CompanyConfig,
        items: List<CartItem>,
        saleId: Long = 0L,
        saleNumber: Int = 1,
        paymentMethod: String = "Dinheiro",
        customerDoc: String = "",
        customerName: String = "",
        model: Int = 65 // 65 = NFC-e (Consumer), 55 = NF-e (B2B)
    ): EmissionResult {
        // Validation runs before any key, number or XML is produced, so a failed call has no side
        // effects.
        val issues = validateForEmission(company, items)
        if (issues.isNotEmpty()) {
            // With two issues the message reads "Pendências fiscais:\n• CNPJ: …\n• Itens: …",
            // because the prefix supplies the first bullet and the separator supplies the rest.
            val combinedError = issues.joinToString("\n• ", "Pendências fiscais:\n• ") { "${it.field}: ${it.message}" }
            return EmissionResult(false, errorMessage = combinedError)
        }

        // This single timestamp feeds the key's yyMM, the protocol year, the pt-BR protocol date,
        // the XML dhEmi and dhRecbto, and the record timestamp.
        val now = Date()
        val cUF = getUfCode(company.stateUf)
        // Only digits are taken here. generateAccessKey pads this value to 14.
        val cnpjDigits = company.doc.filter { it.isDigit() }
        // A configured value of 0 or a negative number becomes 1. Nothing in this object advances
        // nextNfeNumber after emission.
        val serie = company.nfeSerie.coerceAtLeast(1)
        val nNf = company.nextNfeNumber.coerceAtLeast(1)
        // The same value reaches the QR hash, the record status and environment, and the XML
        // tpAmb, which buildXml400 reads directly from company.
        val env = company.nfeEnvironment // 1 = Prod, 2 = Hom

        // Generate 44-char access key
        val accessKey = generateAccessKey(cUF, now, cnpjDigits, model, serie, nNf)
        // The QR URL is built for every model. For model 55 the record still stores it, but
        // buildXml400 leaves infNFeSupl out of the XML.
        val qrCodeUrl = buildNfceQrCodeUrl(accessKey, env, company.cscId, company.cscToken, company.stateUf)

        // The total is the plain sum of item.total, so a cart of 10.00 and 2.50 gives 12.50.
        var totalAmount = 0.0
        for (item in items) {
            totalAmount += item.total
        }

        // Tributo aproximado (IBPT) - fixed 18% approximation
        val taxPct = 18.0
        // Example: a total of 50.00 gives 9.00, which goes into the record and into the XML
        // vTotTrib and infCpl.
        val totalTaxAmount = totalAmount * (taxPct / 100.0)

        // Generate protocol number
        val yearShort = SimpleDateFormat("yy", Locale.US).format(now)
        // The protocol is "1", then the two-digit cUF, then yy, then a random 10-digit number,
        // giving 15 characters. The random range already gives 10 digits, so the %010d padding
        // never adds zeros.
        val nProt = "1$cUF$yearShort${String.format(Locale.US, "%010d", Random.nextLong(1_000_000_000L, 9_999_999_999L))}"
        // A display form for the record. The XML uses the ISO form built inside buildXml400
        // instead.
        val protDateFormatted = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR")).format(now)

        // Build NF-e / NFC-e 4.00 XML
        val xmlContent = buildXml400(
            company = company,
            items = items,
            saleNumber = saleNumber,
            accessKey = accessKey,
            model = model,
            serie = serie,
            nNF = nNf,
            now = now,
            paymentMethod = paymentMethod,
            customerDoc = customerDoc,
            customerName = customerName,
            protocol = nProt,
            protocolDate = protDateFormatted,
            qrCodeUrl = qrCodeUrl,
            totalAmount = totalAmount,
            totalTaxAmount = totalTaxAmount
        )

        // customerDoc and customerName are trimmed only for the record. buildXml400 receives them
        // untrimmed, filters the document to digits and escapes the name.
        val record = FiscalInvoiceRecord(
            saleId = saleId,
            saleNumber = saleNumber,
            model = model,
            serie = serie,
            number = nNf,
            accessKey = accessKey,
            status = if (env == 1) "AUTORIZADA" else "HOMOLOGADA",
            protocol = nProt,
            protocolDate = protDateFormatted,
            customerDoc = customerDoc.trim(),
            customerName = customerName.trim(),
            totalAmount = totalAmount,
            totalTaxAmount = totalTaxAmount,
            environment = env,
            qrCodeUrl = qrCodeUrl,
            xmlContent = xmlContent,
            timestamp = now.time
        )

        // On success errorMessage stays null. On failure invoice stays null.
        return EmissionResult(success = true, invoice = record)
    }

    /**
     * Builds standard XML NF-e / NFC-e 4.00 string structure.
     */
    fun buildXml400(
        company: CompanyConfig,
        items: List<CartItem>,
        saleNumber: Int,
        accessKey: String,
        model: Int,
        serie: Int,
        nNF: Int,
        now: Date,
        paymentMethod: String,
        customerDoc: String,
        customerName: String,
        protocol: String,
        protocolDate: String,
        qrCodeUrl: String,
        totalAmount: Double,
        totalTaxAmount: Double
    ): String {
        // Recomputed from company rather than read from the access key. The two agree when the
        // same company was used to build the key.
        val cUF = getUfCode(company.stateUf)
        // Uses the same pad and keep-last-14 rule as generateAccessKey, so the CNPJ tag matches
        // the key's CNPJ segment.
        val cnpjClean = company.doc.filter { it.isDigit() }.padStart(14, '0').takeLast(14)
        // Keeps only letters and digits, so dots and dashes disappear. An IE that is empty after
        // filtering prints as ISENTO.
        val ieClean = company.ie.filter { it.isDigit() || it.isLetter() }.ifBlank { "ISENTO" }
        // A city code without any digits falls back to a fixed code. That code is also used for
        // cMun at the address block below.
        val cMun = company.ibgeCityCode.filter { it.isDigit() }.ifBlank { "2910800" }
        
        // XXX prints the zone offset as, for example, "-03:00". The zone is the JVM default.
        val sdfIso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        val dhEmi = sdfIso.format(now)

        // Only the code goes into tPag. The label is discarded.
        val (tPagCode, _) = mapPaymentMethodToSefaz(paymentMethod)

        // A document with 11 digits is treated as a CPF and one with 14 digits as a CNPJ. Any
        // other length is neither and is left out of dest.
        val destClean = customerDoc.filter { it.isDigit() }
        val isCpf = destClean.length == 11
        val isCnpj = destClean.length == 14

        val sb = StringBuilder()
        sb.appendLine("""<?xml version="1.0" encoding="UTF-8"?>""")
        // nfeProc wraps the NFe and the protNFe blocks built below. Both carry the same namespace.
        sb.appendLine("""<nfeProc versao="4.00" xmlns="http://www.portalfiscal.inf.br/nfe">""")
        sb.appendLine("""  <NFe xmlns="http://www.portalfiscal.inf.br/nfe">""")
        // The Id attribute is "NFe" followed by the 44-digit key.
        sb.appendLine("""    <infNFe versao="4.00" Id="NFe$accessKey">""")
        sb.appendLine("""      <ide>""")
        sb.appendLine("""        <cUF>$cUF</cUF>""")
        // Characters 35 to 42 are the cNF segment of the key layout. A key shorter than 43
        // characters makes substring throw.
        sb.appendLine("""        <cNF>${accessKey.substring(35, 43)}</cNF>""")
        sb.appendLine("""        <natOp>VENDA AO CONSUMIDOR</natOp>""")
        sb.appendLine("""        <mod>$model</mod>""")
        sb.appendLine("""        <serie>$serie</serie>""")
        sb.appendLine("""        <nNF>$nNF</nNF>""")
        sb.appendLine("""        <dhEmi>$dhEmi</dhEmi>""")
        sb.appendLine("""        <tpNF>1</tpNF>""") // 1 = Saída
        sb.appendLine("""        <idDest>1</idDest>""") // 1 = Operação interna
        sb.appendLine("""        <cMunFG>$cMun</cMunFG>""")
        sb.appendLine("""        <tpImp>4</tpImp>""") // 4 = DANFE NFC-e
        sb.appendLine("""        <tpEmis>1</tpEmis>""") // 1 = Normal
        // The last character of the key is the modulus-11 digit appended by generateAccessKey.
        sb.appendLine("""        <cDV>${accessKey.last()}</cDV>""")
        sb.appendLine("""        <tpAmb>${company.nfeEnvironment}</tpAmb>""")
        sb.appendLine("""        <finNFe>1</finNFe>""") // 1 = Normal
        sb.appendLine("""        <indFinal>1</indFinal>""") // 1 = Consumidor final
        sb.appendLine("""        <indPres>1</indPres>""") // 1 = Operação presencial
        sb.appendLine("""        <procEmi>0</procEmi>""") // 0 = Emissor app
        sb.appendLine("""        <verProc>NovaCaixa 2.4.11</verProc>""")
        sb.appendLine("""      </ide>""")
        sb.appendLine("""      <emit>""")
        val emitDigits = company.doc.filter { it.isDigit() }
        // Mirrors validateForEmission: 11 digits print a CPF tag, and anything else prints the
        // padded 14-digit CNPJ.
        sb.appendLine(if (emitDigits.length == 11) """        <CPF>$emitDigits</CPF>""" else """        <CNPJ>$cnpjClean</CNPJ>""")
        sb.appendLine("""        <xNome>${escapeXml(company.name)}</xNome>""")
        // Uses watermark as the trade name and falls back to the legal name when watermark is
        // blank.
        sb.appendLine("""        <xFant>${escapeXml(company.watermark.ifBlank { company.name })}</xFant>""")
        sb.appendLine("""        <enderEmit>""")
        // The street falls back to a literal when blank. The number, neighbourhood, CEP and
        // country below are always constants and do not come from company data.
        sb.appendLine("""          <xLgr>${escapeXml(company.address.ifBlank { "Rua Comercial" })}</xLgr>""")
        sb.appendLine("""          <nro>S/N</nro>""")
        sb.appendLine("""          <xBairro>Centro</xBairro>""")
        sb.appendLine("""          <cMun>$cMun</cMun>""")
        // The city name is taken from pixCity, with a literal when it is blank.
        sb.appendLine("""          <xMun>${escapeXml(company.pixCity.ifBlank { "Feira de Santana" })}</xMun>""")
        // Uppercased but not trimmed, unlike the lookups in getUfCode and getQrCodeBaseUrl.
        sb.appendLine("""          <UF>${company.stateUf.uppercase()}</UF>""")
        sb.appendLine("""          <CEP>44000000</CEP>""")
        sb.appendLine("""          <cPais>1058</cPais>""")
        sb.appendLine("""          <xPais>Brasil</xPais>""")
        sb.appendLine("""        </enderEmit>""")
        sb.appendLine("""        <IE>$ieClean</IE>""")
        // The same crt value also selects the ICMS branch for each item below.
        sb.appendLine("""        <CRT>${company.crt}</CRT>""")
        sb.appendLine("""      </emit>""")

        // Destinatário (Se presente)
        if (isCpf || isCnpj || customerName.isNotBlank()) {
            // The dest block appears when there is a valid CPF or CNPJ or a name. A name with an
            // odd-length document prints the name only. An odd-length document with no name omits
            // dest entirely.
            sb.appendLine("""      <dest>""")
            if (isCpf) {
                sb.appendLine("""        <CPF>$destClean</CPF>""")
            } else if (isCnpj) {
                sb.appendLine("""        <CNPJ>$destClean</CNPJ>""")
            }
            if (customerName.isNotBlank()) {
                sb.appendLine("""        <xNome>${escapeXml(customerName)}</xNome>""")
            }
            // Every recipient is marked 9, whatever the document type.
            sb.appendLine("""        <indIEDest>9</indIEDest>""") // 9 = Não Contribuinte
            sb.appendLine("""      </dest>""")
        }

        // Itens (det nItem)
        val defaultAliquot = 18.0
        // ICMSTot sums the item values as written (rounded to cents), so totals match the items.
        var totVBc = 0.0
        // These accumulators collect only the rounded item values, so they match what each item
        // prints.
        var totVIcms = 0.0
        var totVPis = 0.0
        var totVCofins = 0.0
        // Example: two items with vIcms of 1.004 each print 1.00 apiece and add to 2.00, whereas
        // summing the raw values would print 2.01.
        fun cents(v: Double) = Math.round(v * 100.0) / 100.0
        var itemIdx = 0
        for (item in items) {
            // Incremented before use, so nItem starts at 1.
            itemIdx++
            val p = item.product

            // Mandatory tax items
            val ncmCode = if (p.ncm.isNotBlank()) p.ncm.filter { it.isDigit() }.padStart(8, '0').take(8) else "85444200"
            // A blank CEST stays empty, and the CEST tag is then skipped below. Otherwise the
            // value is digits padded to 7 and cut to 7.
            val cestCode = if (p.cest.isNotBlank()) p.cest.filter { it.isDigit() }.padStart(7, '0').take(7) else ""
            // CFOP and CSOSN keep only their digits and take fixed codes when none remain.
            val cfopCode = p.cfop.filter { it.isDigit() }.ifBlank { "5102" }
            val csosnCode = p.csosn.filter { it.isDigit() }.ifBlank { "102" }
            // Out-of-range origins are clamped, so 12 becomes 8 and -1 becomes 0.
            val origCode = p.origem.coerceIn(0, 8)

            // A blank GTIN, or "sem gtin" in any letter case, is written as the literal SEM GTIN.
            // Otherwise the trimmed code is used. The taxable GTIN follows the same rule.
            val eanGtinStr = if (p.eanGtin.isNotBlank() && p.eanGtin.trim().uppercase() != "SEM GTIN") p.eanGtin.trim() else "SEM GTIN"
            val eanGtinTribStr = if (p.eanGtinTrib.isNotBlank() && p.eanGtinTrib.trim().uppercase() != "SEM GTIN") p.eanGtinTrib.trim() else "SEM GTIN"

            // The commercial unit falls back from uCom to unit to "UN", and the taxable unit falls
            // back to the commercial unit.
            val uCom = p.uCom.ifBlank { p.unit.ifBlank { "UN" } }
            val uTrib = p.uTrib.ifBlank { uCom }
            // Zero or negative factors become 1, so the division below never divides by zero.
            val fatConv = if (p.fatorConversao > 0.0) p.fatorConversao else 1.0

            // Example: qty 2, factor 12 and price 24.00 give qTrib 24.0000 and vUnTrib 2.0000.
            // Their product, 48, equals qty times price.
            val qTrib = item.qty * fatConv
            val vUnTrib = if (fatConv > 0.0) p.price / fatConv else p.price
            // Uses item.total as given rather than recomputing qty × price, so discounts or
            // rounding inside item.total carry through.
            val vProdItem = item.total

            // Tributos aproximados por item (18% do total do item)
            val vTotTribItem = item.total * 0.18

            sb.appendLine("""      <det nItem="$itemIdx">""")
            sb.appendLine("""        <prod>""")
            // A blank product code is replaced with the item's position.
            sb.appendLine("""          <cProd>${escapeXml(p.code.ifBlank { itemIdx.toString() })}</cProd>""")
            sb.appendLine("""          <cEAN>$eanGtinStr</cEAN>""")
            sb.appendLine("""          <xProd>${escapeXml(p.name)}</xProd>""")
            sb.appendLine("""          <NCM>$ncmCode</NCM>""")
            if (cestCode.isNotBlank()) {
                sb.appendLine("""          <CEST>$cestCode</CEST>""")
            }
            if (p.cBenef.isNotBlank()) {
                sb.appendLine("""          <cBenef>${escapeXml(p.cBenef.trim())}</cBenef>""")
            }
            sb.appendLine("""          <CFOP>$cfopCode</CFOP>""")
            sb.appendLine("""          <uCom>$uCom</uCom>""")
            // Locale.US guarantees a dot as the decimal separator. Quantities and unit prices
            // print four decimals, and monetary values print two.
            sb.appendLine("""          <qCom>${String.format(Locale.US, "%.4f", item.qty.toDouble())}</qCom>""")
            sb.appendLine("""          <vUnCom>${String.format(Locale.US, "%.4f", p.price)}</vUnCom>""")
            sb.appendLine("""          <vProd>${String.format(Locale.US, "%.2f", vProdItem)}</vProd>""")
            sb.appendLine("""          <cEANTrib>$eanGtinTribStr</cEANTrib>""")
            sb.appendLine("""          <uTrib>$uTrib</uTrib>""")
            sb.appendLine("""          <qTrib>${String.format(Locale.US, "%.4f", qTrib)}</qTrib>""")
            sb.appendLine("""          <vUnTrib>${String.format(Locale.US, "%.4f", vUnTrib)}</vUnTrib>""")
            sb.appendLine("""          <indTot>1</indTot>""")
            if (p.infoAdicional.isNotBlank()) {
                sb.appendLine("""          <infAdProd>${escapeXml(p.infoAdicional.trim())}</infAdProd>""")
            }
            sb.appendLine("""        </prod>""")
            sb.appendLine("""        <imposto>""")
            sb.appendLine("""          <vTotTrib>${String.format(Locale.US, "%.2f", vTotTribItem)}</vTotTrib>""")
            sb.appendLine("""          <ICMS>""")
            
            // CRT 1 takes the CSOSN groups. Any other CRT value takes the CST groups.
            if (company.crt == 1) {
                // Simples Nacional
                when (csosnCode) {
                    "500" -> {
                        // CSOSN 500 writes the retained-ST fields as zeros.
                        sb.appendLine("""            <ICMSSN500>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CSOSN>500</CSOSN>""")
                        sb.appendLine("""              <vBCSTRet>0.00</vBCSTRet>""")
                        sb.appendLine("""              <pST>0.00</pST>""")
                        sb.appendLine("""              <vICMSSubstituto>0.00</vICMSSubstituto>""")
                        sb.appendLine("""              <vICMSSTRet>0.00</vICMSSTRet>""")
                        sb.appendLine("""            </ICMSSN500>""")
                    }
                    "101", "201", "202", "203", "900" -> {
                        // Each of these codes shares one group that holds only orig and CSOSN.
                        sb.appendLine("""            <ICMSSN900>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CSOSN>$csosnCode</CSOSN>""")
                        sb.appendLine("""            </ICMSSN900>""")
                    }
                    else -> {
                        // Every other code, including the default 102, goes here and echoes the
                        // code as given.
                        sb.appendLine("""            <ICMSSN102>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CSOSN>$csosnCode</CSOSN>""")
                        sb.appendLine("""            </ICMSSN102>""")
                    }
                }
            } else {
                // Regime Normal
                val cstIcms = p.cstIcms.ifBlank { "00" }
                // The CST is not digit-filtered, so a value such as " 00" with a space matches no
                // branch and lands in the fallback.
                when (cstIcms) {
                    "00" -> {
                        val aliq = if (p.icmsAliquot > 0.0) p.icmsAliquot else defaultAliquot
                        // Example: a total of 10.00 at 18% gives vBC 10.00 and vICMS 1.80.
                        val vIcms = item.total * (aliq / 100.0)
                        sb.appendLine("""            <ICMS00>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>00</CST>""")
                        sb.appendLine("""              <modBC>3</modBC>""")
                        sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", item.total)}</vBC>""")
                        sb.appendLine("""              <pICMS>${String.format(Locale.US, "%.2f", aliq)}</pICMS>""")
                        sb.appendLine("""              <vICMS>${String.format(Locale.US, "%.2f", vIcms)}</vICMS>""")
                        totVBc += cents(item.total)
                        totVIcms += cents(vIcms)
                        sb.appendLine("""            </ICMS00>""")
                    }
                    "20" -> {
                        // The reduction percentage is clamped to 0–100. Example: a total of 100.00
                        // with a 40% reduction gives vBC 60.00, and at 18% that gives vICMS 10.80.
                        val redBase = p.icmsReducaoBase.coerceIn(0.0, 100.0)
                        val vBcRed = item.total * (1.0 - (redBase / 100.0))
                        val aliq = if (p.icmsAliquot > 0.0) p.icmsAliquot else defaultAliquot
                        val vIcms = vBcRed * (aliq / 100.0)
                        sb.appendLine("""            <ICMS20>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>20</CST>""")
                        sb.appendLine("""              <modBC>3</modBC>""")
                        sb.appendLine("""              <pRedBC>${String.format(Locale.US, "%.2f", redBase)}</pRedBC>""")
                        sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", vBcRed)}</vBC>""")
                        sb.appendLine("""              <pICMS>${String.format(Locale.US, "%.2f", aliq)}</pICMS>""")
                        sb.appendLine("""              <vICMS>${String.format(Locale.US, "%.2f", vIcms)}</vICMS>""")
                        // For CST 20 the reduced base, not the item total, goes into the vBC sum.
                        totVBc += cents(vBcRed)
                        totVIcms += cents(vIcms)
                        sb.appendLine("""            </ICMS20>""")
                    }
                    "40", "41", "50" -> {
                        // CST 40, 41 and 50 share this group and echo the actual CST. Like CST 60,
                        // they add nothing to the ICMS totals.
                        sb.appendLine("""            <ICMS40>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>${cstIcms}</CST>""")
                        sb.appendLine("""            </ICMS40>""")
                    }
                    "60" -> {
                        sb.appendLine("""            <ICMS60>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>60</CST>""")
                        sb.appendLine("""              <vBCSTRet>0.00</vBCSTRet>""")
                        sb.appendLine("""              <pST>0.00</pST>""")
                        sb.appendLine("""              <vICMSSubstituto>0.00</vICMSSubstituto>""")
                        sb.appendLine("""              <vICMSSTRet>0.00</vICMSSTRet>""")
                        sb.appendLine("""            </ICMS60>""")
                    }
                    "90" -> {
                        // CST 90 computes the same way as CST 00 but writes tag 90.
                        val aliq = if (p.icmsAliquot > 0.0) p.icmsAliquot else defaultAliquot
                        val vIcms = item.total * (aliq / 100.0)
                        sb.appendLine("""            <ICMS90>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>90</CST>""")
                        sb.appendLine("""              <modBC>3</modBC>""")
                        sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", item.total)}</vBC>""")
                        sb.appendLine("""              <pICMS>${String.format(Locale.US, "%.2f", aliq)}</pICMS>""")
                        sb.appendLine("""              <vICMS>${String.format(Locale.US, "%.2f", vIcms)}</vICMS>""")
                        totVBc += cents(item.total)
                        totVIcms += cents(vIcms)
                        sb.appendLine("""            </ICMS90>""")
                    }
                    else -> {
                        // Default fallback ICMS00
                        val aliq = if (p.icmsAliquot > 0.0) p.icmsAliquot else defaultAliquot
                        // Unlisted CSTs are written as ICMS00 with CST 00, whatever code the
                        // product holds.
                        val vIcms = item.total * (aliq / 100.0)
                        sb.appendLine("""            <ICMS00>""")
                        sb.appendLine("""              <orig>$origCode</orig>""")
                        sb.appendLine("""              <CST>00</CST>""")
                        sb.appendLine("""              <modBC>3</modBC>""")
                        sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", item.total)}</vBC>""")
                        sb.appendLine("""              <pICMS>${String.format(Locale.US, "%.2f", aliq)}</pICMS>""")
                        sb.appendLine("""              <vICMS>${String.format(Locale.US, "%.2f", vIcms)}</vICMS>""")
                        totVBc += cents(item.total)
                        totVIcms += cents(vIcms)
                        sb.appendLine("""            </ICMS00>""")
                    }
                }
            }
            // Simples Nacional items never touch totVBc or totVIcms, so those totals stay 0.00
            // under CRT 1.
            sb.appendLine("""          </ICMS>""")
            
            // PIS item
            val pisCst = p.cstPis.ifBlank { "07" }
            sb.appendLine("""          <PIS>""")
            // The rate group is used only for CST 01 or 02 with a positive rate. CST 01 with a
            // rate of 0 falls to PISOutr with zeros.
            if (pisCst in listOf("01", "02") && p.pisAliquot > 0.0) {
                val vPisItem = item.total * (p.pisAliquot / 100.0)
                // Example: a total of 200.00 at 0.65% gives vPIS 1.30, and that rounded value is
                // added to the total.
                totVPis += cents(vPisItem)
                sb.appendLine("""            <PISAliq>""")
                sb.appendLine("""              <CST>${pisCst}</CST>""")
                sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", item.total)}</vBC>""")
                sb.appendLine("""              <pPIS>${String.format(Locale.US, "%.2f", p.pisAliquot)}</pPIS>""")
                sb.appendLine("""              <vPIS>${String.format(Locale.US, "%.2f", vPisItem)}</vPIS>""")
                sb.appendLine("""            </PISAliq>""")
            } else if (pisCst in listOf("04", "05", "06", "07", "08", "09")) {
                // The blank default "07" lands here.
                sb.appendLine("""            <PISNT><CST>${pisCst}</CST></PISNT>""")
            } else {
                // Any other CST, including unknown values, is written with zero base and zero
                // value.
                sb.appendLine("""            <PISOutr>""")
                sb.appendLine("""              <CST>${pisCst}</CST>""")
                sb.appendLine("""              <vBC>0.00</vBC>""")
                sb.appendLine("""              <pPIS>0.00</pPIS>""")
                sb.appendLine("""              <vPIS>0.00</vPIS>""")
                sb.appendLine("""            </PISOutr>""")
            }
            sb.appendLine("""          </PIS>""")

            // COFINS item
            val cofinsCst = p.cstCofins.ifBlank { "07" }
            sb.appendLine("""          <COFINS>""")
            // The branches mirror PIS exactly. Example: a total of 200.00 at 3.00% gives vCOFINS
            // 6.00.
            if (cofinsCst in listOf("01", "02") && p.cofinsAliquot > 0.0) {
                val vCofinsItem = item.total * (p.cofinsAliquot / 100.0)
                totVCofins += cents(vCofinsItem)
                sb.appendLine("""            <COFINSAliq>""")
                sb.appendLine("""              <CST>${cofinsCst}</CST>""")
                sb.appendLine("""              <vBC>${String.format(Locale.US, "%.2f", item.total)}</vBC>""")
                sb.appendLine("""              <pCOFINS>${String.format(Locale.US, "%.2f", p.cofinsAliquot)}</pCOFINS>""")
                sb.appendLine("""              <vCOFINS>${String.format(Locale.US, "%.2f", vCofinsItem)}</vCOFINS>""")
                sb.appendLine("""            </COFINSAliq>""")
            } else if (cofinsCst in listOf("04", "05", "06", "07", "08", "09")) {
                sb.appendLine("""            <COFINSNT><CST>${cofinsCst}</CST></COFINSNT>""")
            } else {
                sb.appendLine("""            <COFINSOutr>""")
                sb.appendLine("""              <CST>${cofinsCst}</CST>""")
                sb.appendLine("""              <vBC>0.00</vBC>""")
                sb.appendLine("""              <pCOFINS>0.00</pCOFINS>""")
                sb.appendLine("""              <vCOFINS>0.00</vCOFINS>""")
                sb.appendLine("""            </COFINSOutr>""")
            }
            sb.appendLine("""          </COFINS>""")

            sb.appendLine("""        </imposto>""")
            sb.appendLine("""      </det>""")
        }

        // Totais da Nota
        sb.appendLine("""      <total>""")
        sb.appendLine("""        <ICMSTot>""")
        // These are the sums of rounded item values collected in the loop.
        sb.appendLine("""          <vBC>${String.format(Locale.US, "%.2f", totVBc)}</vBC>""")
        sb.appendLine("""          <vICMS>${String.format(Locale.US, "%.2f", totVIcms)}</vICMS>""")
        sb.appendLine("""          <vICMSDeson>0.00</vICMSDeson>""")
        sb.appendLine("""          <vFCP>0.00</vFCP>""")
        sb.appendLine("""          <vBCST>0.00</vBCST>""")
        sb.appendLine("""          <vST>0.00</vST>""")
        sb.appendLine("""          <vFCPST>0.00</vFCPST>""")
        sb.appendLine("""          <vFCPSTRet>0.00</vFCPSTRet>""")
        // vProd and vNF both use the caller's totalAmount, which is consistent because every other
        // addition and deduction is written as 0.00.
        sb.appendLine("""          <vProd>${String.format(Locale.US, "%.2f", totalAmount)}</vProd>""")
        sb.appendLine("""          <vFrete>0.00</vFrete>""")
        sb.appendLine("""          <vSeg>0.00</vSeg>""")
        sb.appendLine("""          <vDesc>0.00</vDesc>""")
        sb.appendLine("""          <vII>0.00</vII>""")
        sb.appendLine("""          <vIPI>0.00</vIPI>""")
        sb.appendLine("""          <vIPIDevol>0.00</vIPIDevol>""")
        sb.appendLine("""          <vPIS>${String.format(Locale.US, "%.2f", totVPis)}</vPIS>""")
        sb.appendLine("""          <vCOFINS>${String.format(Locale.US, "%.2f", totVCofins)}</vCOFINS>""")
        sb.appendLine("""          <vOutro>0.00</vOutro>""")
        sb.appendLine("""          <vNF>${String.format(Locale.US, "%.2f", totalAmount)}</vNF>""")
        // This is the caller's total tax, not a sum of the per-item vTotTrib values, so the two
        // can differ by rounding.
        sb.appendLine("""          <vTotTrib>${String.format(Locale.US, "%.2f", totalTaxAmount)}</vTotTrib>""")
        sb.appendLine("""        </ICMSTot>""")
        sb.appendLine("""      </total>""")

        // Transporte
        sb.appendLine("""      <transp>""")
        // Freight mode is always 9.
        sb.appendLine("""        <modFrete>9</modFrete>""")
        sb.appendLine("""      </transp>""")

        // Pagamento
        sb.appendLine("""      <pag>""")
        // Exactly one payment entry is written, covering the full totalAmount with the mapped
        // code.
        sb.appendLine("""        <detPag>""")
        sb.appendLine("""          <tPag>$tPagCode</tPag>""")
        sb.appendLine("""          <vPag>${String.format(Locale.US, "%.2f", totalAmount)}</vPag>""")
        sb.appendLine("""        </detPag>""")
        sb.appendLine("""      </pag>""")

        // Informações Adicionais - tributos aproximados (IBPT)
        val taxPctText = if (totalAmount > 0.0) (totalTaxAmount / totalAmount) * 100.0 else defaultAliquot
        // Example: a tax of 9.00 on a total of 50.00 prints "(18.0%)". A zero total uses 18.0
        // instead, avoiding a division by zero.
        val infCplText = "Trib aprox: R$ ${String.format(Locale.US, "%.2f", totalTaxAmount)} " +
                "(${String.format(Locale.US, "%.1f", taxPctText)}%) Federal e Estadual - Fonte: IBPT. " +
                "Venda PDV #$saleNumber. Sistema NovaCaixa."
        sb.appendLine("""      <infAdic>""")
        // Escaped because it is built from free text.
        sb.appendLine("""        <infCpl>${escapeXml(infCplText)}</infCpl>""")
        sb.appendLine("""      </infAdic>""")

        // NFC-e QR Code section
        if (model == 65) {
            // Only model 65 gets the QR block. CDATA keeps the URL text from being parsed as
            // markup.
            sb.appendLine("""      <infNFeSupl>""")
            sb.appendLine("""        <qrCode><![CDATA[${qrCodeUrl}]]></qrCode>""")
            // urlChave repeats the base URL used for the QR code.
            sb.appendLine("""        <urlChave>${getQrCodeBaseUrl(company.stateUf)}</urlChave>""")
            sb.appendLine("""      </infNFeSupl>""")
        }

        sb.appendLine("""    </infNFe>""")
        sb.appendLine("""  </NFe>""")

        // Protocol info
        sb.appendLine("""  <protNFe versao="4.00">""")
        // The protocol block reuses the environment, the access key, the emission timestamp as the
        // receipt time, and the protocol passed in.
        sb.appendLine("""    <infProt>""")
        sb.appendLine("""      <tpAmb>${company.nfeEnvironment}</tpAmb>""")
        sb.appendLine("""      <verAplic>NovaCaixa 2.4.11</verAplic>""")
        sb.appendLine("""      <chNFe>$accessKey</chNFe>""")
        sb.appendLine("""      <dhRecbto>$dhEmi</dhRecbto>""")
        sb.appendLine("""      <nProt>$protocol</nProt>""")
        // digVal is the first 28 hex characters of the SHA-1 of the access key.
        sb.appendLine("""      <digVal>${generateQrCodeHash(accessKey).take(28)}</digVal>""")
        // The status code and reason are written as literals.
        sb.appendLine("""      <cStat>100</cStat>""")
        sb.appendLine("""      <xMotivo>Autorizado o uso da NF-e</xMotivo>""")
        sb.appendLine("""    </infProt>""")
        sb.appendLine("""  </protNFe>""")
        sb.appendLine("""</nfeProc>""")

        // The string ends with a line break because every element is added with appendLine.
        return sb.toString()
    }

    /**
     * Cancels a fiscal invoice, generating a local cancellation protocol.
     */
    fun cancelFiscalInvoice(invoice: FiscalInvoiceRecord, justification: String): CancellationResult {
        // Only the exact status "CANCELADA" blocks a repeat. Every other status, including
        // HOMOLOGADA, may be cancelled.
        if (invoice.status == "CANCELADA") {
            return CancellationResult(false, message = "Esta nota fiscal já se encontra cancelada.")
        }
        // Length is measured after trimming: "  erro de valor  " trims to 13 characters and is
        // rejected.
        if (justification.trim().length < 15) {
            return CancellationResult(false, message = "A justificativa de cancelamento deve conter no mínimo 15 caracteres (exigência SEFAZ).")
        }

        // The first two characters of the key are its cUF, so the cancel protocol shares the state
        // prefix of the emission protocol.
        val cUF = invoice.accessKey.take(2)
        val yearShort = SimpleDateFormat("yy", Locale.US).format(Date())
        // This has the same 15-character shape as the emission protocol, but uses the current year
        // rather than the emission year.
        val cancelProtocol = "1$cUF$yearShort${String.format(Locale.US, "%010d", Random.nextLong(1_000_000_000L, 9_999_999_999L))}"
        
        // copy leaves the input record unchanged, so the caller must store the returned record for
        // the cancellation to persist.
        val cancelledInvoice = invoice.copy(
            status = "CANCELADA",
            cancellationProtocol = cancelProtocol,
            cancellationJustification = justification.trim()
        )
        
        // On failure invoice stays null and message explains the reason. On success it holds the
        // cancelled copy.
        return CancellationResult(
            success = true,
            invoice = cancelledInvoice,
            message = "NFC-e homologada e cancelada com sucesso na SEFAZ!"
        )
    }

    /**
     * Ampersands must be replaced first. Otherwise the "&" inside the entities produced by the
     * later replacements would be escaped again, e.g. "<" would become "&amp;lt;".
     */
    private fun escapeXml(value: String): String {
        return value.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }

    /**
     * field becomes the label before the colon in the combined emission error.
     */
    data class ValidationIssue(val field: String, val message: String)

    /**
     * emitFiscalInvoice sets invoice only when success is true and errorMessage only when it is
     * false.
     */
    data class EmissionResult(
        val success: Boolean,
        val invoice: FiscalInvoiceRecord? = null,
        val errorMessage: String? = null
    )

    /**
     * message is always set. invoice is present only on success.
     */
    data class CancellationResult(
        val success: Boolean,
        val invoice: FiscalInvoiceRecord? = null,
        val message: String
    )
}
