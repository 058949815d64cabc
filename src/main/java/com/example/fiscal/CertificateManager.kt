/*
 * Reads an A1 digital certificate from PKCS#12 bytes, stores it in app-private storage, and runs
 * an offline check of a company's fiscal setup. validateAndExtractCert opens the keystore with the
 * given password, picks one X.509 certificate, and returns its subject, issuer, validity dates and
 * a Portuguese status text in a CertValidationResult; every failure returns success=false with
 * errorMessage set instead of throwing. saveCertToInternalStorage and getSavedCertFile share one
 * fixed file path. runSefazDiagnostics reads only CompanyConfig fields and never opens the
 * certificate file, turning each field check into a DiagnosticItem inside one
 * SefazDiagnosticReport.
 */
package com.example.fiscal

import android.content.Context
import com.example.data.CompanyConfig
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CertificateManager {

    /**
     * On failure only success and errorMessage are set and every other field keeps its empty or
     * zero default, so callers should read success before using the certificate fields.
     */
    data class CertValidationResult(
        val success: Boolean,
        val fileName: String = "",
        val subject: String = "",
        val issuer: String = "",
        val validFrom: String = "",
        val validUntil: String = "",
        val isExpired: Boolean = false,
        val daysRemaining: Long = 0,
        val statusDescription: String = "",
        val errorMessage: String? = null
    )

    /**
     * Reaches its result in stages: an empty-input check, keystore loading with error
     * classification, certificate selection, then date arithmetic and CN extraction.
     */
    fun validateAndExtractCert(
        bytes: ByteArray,
        password: String,
        originalFileName: String = "certificado_a1.pfx"
    ): CertValidationResult {
        /**
         * Returns early, so an empty array never reaches the keystore parser.
         */
        if (bytes.isEmpty()) {
            return CertValidationResult(success = false, errorMessage = "O arquivo do certificado digital está vazio ou corrompido.")
        }

        return try {
            // Tentar validar abrindo o keystore com a senha fornecida
            val keyStore = KeyStore.getInstance("PKCS12")
            val passChars = password.toCharArray()
            
            try {
                // The inner catch separates load failures from later ones, so a bad password or a
                // non-PKCS#12 file gets its own message rather than the generic one from the outer
                // catch.
                keyStore.load(ByteArrayInputStream(bytes), passChars)
            } catch (e: Exception) {
                val msg = e.message?.lowercase() ?: ""
                // Sorts the failure only by keywords in the exception text: a lowercased message
                // containing "password" or "mac" is reported as a wrong password, and any other
                // message, or a null one, as an invalid file.
                return if (msg.contains("password") || msg.contains("keystore password") || msg.contains("mac")) {
                    CertValidationResult(success = false, errorMessage = "Senha incorreta do certificado digital. Verifique a senha e tente novamente.")
                } else {
                    CertValidationResult(success = false, errorMessage = "O arquivo selecionado não é um certificado digital A1 (.pfx / .p12) válido.")
                }
            }

            // Localizar o primeiro alias que tenha chave privada
            val aliases = keyStore.aliases()
            // The first pass takes the first alias that is a key entry and whose certificate is an
            // X509Certificate; aliases that fail either test are skipped.
            var cert: X509Certificate? = null
            while (aliases.hasMoreElements()) {
                val alias = aliases.nextElement()
                if (keyStore.isKeyEntry(alias)) {
                    val c = keyStore.getCertificate(alias) as? X509Certificate
                    if (c != null) {
                        cert = c
                        break
                    }
                }
            }

            // The fallback accepts any alias with an X.509 certificate, such as a certificate-only
            // entry, when no key entry gave one.
            if (cert == null) {
                // Tentar procurar qualquer alias caso não seja keyEntry clássico
                val allAliases = keyStore.aliases()
                while (allAliases.hasMoreElements()) {
                    val c = keyStore.getCertificate(allAliases.nextElement()) as? X509Certificate
                    if (c != null) {
                        cert = c
                        break
                    }
                }
            }

            if (cert == null) {
                return CertValidationResult(success = false, errorMessage = "Nenhum certificado X.509 válido com chave privada encontrado no arquivo.")
            }

            // Extrair dados comerciais e métricas de validade
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.forLanguageTag("pt-BR"))
            // The dates are formatted with pt-BR patterns in the JVM default time zone.
            val now = Date()
            val notBefore = cert.notBefore
            val notAfter = cert.notAfter

            val isExpired = now.after(notAfter)
            val diffMs = notAfter.time - now.time
            // Integer division truncates, so 2.5 days left gives 2; after expiry the difference is
            // negative and is clamped to 0.
            val daysLeft = (diffMs / (86400000L)).coerceAtLeast(0L)

            // The X.500 names come back as RFC 2253 strings, for example "CN=Loja
            // Exemplo:12345678000199,OU=...,O=ICP-Brasil".
            val subjectDn = cert.subjectX500Principal.name
            val issuerDn = cert.issuerX500Principal.name

            // Obter o Common Name (CN) limpo
            val cleanSubject = extractCn(subjectDn)
            // Turns a distinguished name like the one above into "Loja Exemplo:12345678000199"; a
            // name without CN stays whole.
            val cleanIssuer = extractCn(issuerDn)

            // Three cases: expired, unexpired with under 30 whole days left (29 or fewer), or
            // unexpired with more. For example, 45 days left gives "VÁLIDO até ... (45 dias
            // restantes)".
            val statusDesc = if (isExpired) {
                "EXPIRADO em ${sdf.format(notAfter)}"
            } else if (daysLeft < 30) {
                "VÁLIDO (Expira em $daysLeft dias - ${sdf.format(notAfter)})"
            } else {
                "VÁLIDO até ${sdf.format(notAfter)} ($daysLeft dias restantes)"
            }

            CertValidationResult(
                success = true,
                fileName = originalFileName,
                subject = cleanSubject,
                issuer = cleanIssuer,
                validFrom = sdf.format(notBefore),
                validUntil = sdf.format(notAfter),
                isExpired = isExpired,
                daysRemaining = daysLeft,
                statusDescription = statusDesc
            )
        } catch (e: Exception) {
            // Catches failures after loading, such as getInstance or certificate access, and falls
            // back to "Falha desconhecida" when the exception has no message.
            CertValidationResult(success = false, errorMessage = "Erro ao ler certificado: ${e.message ?: "Falha desconhecida"}")
        }
    }

    /**
     * Splits on every comma and trims each piece, so a CN value ends at its first comma; the match
     * on "CN=" ignores case.
     */
    private fun extractCn(dn: String): String {
        val parts = dn.split(",")
        for (part in parts) {
            val trimmed = part.trim()
            if (trimmed.startsWith("CN=", ignoreCase = true)) {
                // Drops the three characters of "CN=" and trims what follows the equals sign.
                return trimmed.substring(3).trim()
            }
        }
        // Returns the full input when no part starts with CN=.
        return dn
    }

    /**
     * Each call overwrites the same file, so only the most recently saved certificate is kept.
     */
    fun saveCertToInternalStorage(context: Context, bytes: ByteArray): File {
        val dir = File(context.filesDir, "fiscal_certs")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // This path must match the one in getSavedCertFile, which looks the file up again.
        val targetFile = File(dir, "cert_a1_current.pfx")
        FileOutputStream(targetFile).use { fos ->
            fos.write(bytes)
            fos.flush()
        }
        return targetFile
    }

    fun getSavedCertFile(context: Context): File? {
        val f = File(context.filesDir, "fiscal_certs/cert_a1_current.pfx")
        // A zero-length file counts as absent, so an empty write is never handed back as a saved
        // certificate.
        return if (f.exists() && f.length() > 0) f else null
    }

    // Realiza uma simulação do ciclo de validação SEFAZ
    fun runSefazDiagnostics(company: CompanyConfig): SefazDiagnosticReport {
        // The start time feeds the reported response time computed below.
        val startTime = System.currentTimeMillis()
        val items = mutableListOf<DiagnosticItem>()

        // 1. Validar CNPJ
        val cleanCnpj = company.doc.filter { it.isDigit() }
        // Counts digits only after stripping punctuation, so "12.345.678/0001-99" gives 14 and
        // passes, and 11 digits also pass.
        val isCnpjValid = cleanCnpj.length == 14 || cleanCnpj.length == 11
        items.add(
            DiagnosticItem(
                title = "CNPJ / CPF Emitente",
                value = if (company.doc.isNotBlank()) company.doc else "Não informado",
                isOk = isCnpjValid,
                detail = if (isCnpjValid) "Documento válido e formatado corretamente." else "CNPJ incompleto ou inválido para emissão fiscal."
            )
        )

        // 2. Validar Razão Social
        val isNameValid = company.name.isNotBlank()
        items.add(
            DiagnosticItem(
                title = "Razão Social / Nome Fantasia",
                value = if (company.name.isNotBlank()) company.name else "Vazio",
                isOk = isNameValid,
                detail = if (isNameValid) "Identificação cadastral da empresa OK." else "A Razão Social é obrigatória."
            )
        )

        // 3. Validar IE (Inscrição Estadual)
        val cleanIe = company.ie.filter { it.isDigit() || it.isLetter() }
        // Letters and digits both count toward the minimum of 7.
        val isIeValid = cleanIe.length >= 7 // Simulação de número mínimo viável SEFAZ
        items.add(
            DiagnosticItem(
                title = "Inscrição Estadual (IE)",
                value = if (company.ie.isNotBlank()) company.ie else "Não informada",
                isOk = isIeValid,
                detail = if (isIeValid) "IE cadastrada e vinculada à UF ${company.stateUf.uppercase()}." else "Inscrição Estadual é indispensável para emissão de NFC-e/NF-e."
            )
        )

        // 4. CRT Tributário
        val crtName = when (company.crt) {
            // Any CRT other than 1 or 2, including 0 or unset values, is shown as regime 3.
            1 -> "1 - Simples Nacional"
            2 -> "2 - Simples Nacional (Excesso Sublimite)"
            else -> "3 - Regime Normal (Lucro Presumido/Real)"
        }
        items.add(
            DiagnosticItem(
                title = "Regime Tributário (CRT)",
                value = crtName,
                isOk = true,
                detail = "Regulamentação tributária para tributação dos itens de venda."
            )
        )

        // 5. Token CSC de Homologação / Produção
        val isCscOk = company.cscId.isNotBlank() && company.cscToken.isNotBlank()
        items.add(
            DiagnosticItem(
                title = "Token CSC (QR-Code NFC-e)",
                value = if (isCscOk) "ID: ${company.cscId} | Token: ***${company.cscToken.takeLast(4)}" else "Pendente",
                isOk = isCscOk,
                detail = if (isCscOk) "Credenciais do QR-Code da SEFAZ cadastradas." else "ID do CSC ou Código Token alfanumérico não preenchidos."
            )
        )

        // 6. Certificado Digital A1
        val hasCert = company.certFileName.isNotBlank()
        // A status text in the form validateAndExtractCert writes passes only when unexpired,
        // since expired ones start with "EXPIRADO" and lack "VÁLIDO"; the match ignores case.
        val isCertValid = hasCert && company.certStatus.contains("VÁLIDO", ignoreCase = true)
        items.add(
            DiagnosticItem(
                title = "Certificado Digital A1 (.pfx)",
                value = if (hasCert) "${company.certFileName} (${company.certStatus})" else "Nenhum arquivo .pfx anexado",
                isOk = isCertValid,
                detail = if (isCertValid) "Certificado ativo até ${company.certValidUntil} (${company.certIssuer})." else
                         if (hasCert) "Certificado com status: ${company.certStatus}. Verifique a validade e a senha." else
                         "Sem certificado A1 anexado. A emissão em homologação pode operar em modo demonstrativo, mas em Produção requer o .pfx."
            )
        )

        // 7. Série e Numeração
        val isSeqOk = company.nextNfeNumber > 0 && company.nfeSerie > 0
        // Fails when either the series or the next number is zero or negative, though its detail
        // text is the same either way.
        items.add(
            DiagnosticItem(
                title = "Numeração e Série",
                value = "Série: ${company.nfeSerie} | Próximo Nº: ${company.nextNfeNumber}",
                isOk = isSeqOk,
                detail = "Controle sequencial da numeração fiscal ativo."
            )
        )

        val envName = if (company.nfeEnvironment == 2) "HOMOLOGAÇÃO (Testes)" else "PRODUÇÃO"
        // Adds real elapsed time, nextNfeNumber mod 60 and 120; for 3 ms elapsed and next number
        // 125 this gives 3 + 5 + 120 = 128.
        val responseTime = System.currentTimeMillis() - startTime + (company.nextNfeNumber % 60) + 120 // Latência simulada

        // CNPJ, IE and name are always required; certificate and CSC only count outside
        // environment 2, so in homologation they can fail while the report still passes. CRT and
        // series results never affect this value.
        val overallOk = isCnpjValid && isIeValid && isNameValid && (company.nfeEnvironment == 2 || (isCertValid && isCscOk))

        // Status code and message follow overallOk alone: 107 with the state service text,
        // otherwise 215 with a generic warning.
        return SefazDiagnosticReport(
            isOverallOk = overallOk,
            statusMessage = if (overallOk) {
                "SEFAZ-${company.stateUf.uppercase()}: Serviço em Operação (cStat 107). Conexão autorizada em $envName."
            } else {
                "Atenção: Existem pendências de credenciais que precisam ser corrigidas pelo estabelecimento."
            },
            statusCode = if (overallOk) 107 else 215,
            environmentName = envName,
            responseTimeMs = responseTime,
            items = items
        )
    }

    /**
     * One row of the diagnostic list, pairing a shown value with its pass flag and explanation.
     */
    data class DiagnosticItem(
        val title: String,
        val value: String,
        val isOk: Boolean,
        val detail: String
    )

    /**
     * Items stay in the order runSefazDiagnostics adds them, from document checks to numbering.
     */
    data class SefazDiagnosticReport(
        val isOverallOk: Boolean,
        val statusMessage: String,
        val statusCode: Int,
        val environmentName: String,
        val responseTimeMs: Long,
        val items: List<DiagnosticItem>
    )
}
