/*
 * Turns a sale receipt or an issued invoice into something the user can send or print. The share
 * methods put plain text or XML text into an ACTION_SEND intent and open the system chooser. The
 * print methods build a self-contained HTML page and load it into an off-screen WebView. Only in
 * that view's onPageFinished callback do they create the print adapter and submit an A6,
 * margin-free job to PrintManager. The printingWebView field holds the view between the load call
 * and that callback; it is set before loading and cleared after submission.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.data.CompanyConfig
import com.example.data.FiscalInvoiceRecord
import com.example.fiscal.NfeEngine
import java.util.Locale

object PrintHelper {
    // Holds the WebView that is loading a page to print, so it is not collected before the print
    // job is created; it is released once the job is handed to the PrintManager.
    private var printingWebView: WebView? = null

    /**
     * Sends the receipt's text form through the system share sheet, with the sale number in the
     * subject line.
     */
    fun shareReceiptText(context: Context, receipt: SaleReceipt) {
        val fullReceiptText = receipt.toReceiptText()
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Comprovante de Venda #${receipt.saleNumber}")
            putExtra(Intent.EXTRA_TEXT, fullReceiptText)
        }
        context.startActivity(Intent.createChooser(sendIntent, "Compartilhar Comprovante"))
    }

    fun printReceipt(context: Context, receipt: SaleReceipt) {
        // If the print service cannot be obtained as a PrintManager, the method returns without
        // printing or reporting anything.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        
        val htmlContent = buildReceiptHtml(receipt)
        
        val webView = WebView(context)
        // Returning false from shouldOverrideUrlLoading lets the WebView handle any navigation
        // itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }

            // The adapter is created only after the page has finished loading, so the print job
            // captures the rendered receipt rather than an empty view.
            override fun onPageFinished(view: WebView?, url: String?) {
                val jobName = "Recibo_Venda_${receipt.saleNumber}"
                val printAdapter = webView.createPrintDocumentAdapter(jobName)
                
                val builder = PrintAttributes.Builder()
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A6)
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                
                printManager.print(jobName, printAdapter, builder.build())
                // Releasing the reference after print() is called lets the WebView be collected
                // once the print framework no longer needs it.
                printingWebView = null
            }
        }
        // Assigned before loading starts, because the load is asynchronous and the local webView
        // would otherwise be referenced only by its own client.
        printingWebView = webView
        // A null base URL and the HTML string itself are loaded, so the page needs no file or
        // network request for its own content.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
    }

    private fun buildReceiptHtml(receipt: SaleReceipt): String {
        // Each cart item becomes one flex row with "qty x name" on the left and the formatted item
        // total on the right; an empty item list leaves this string empty.
        val itemsHtml = receipt.items.joinToString("") { item ->
            """
            <div style="display:flex; justify-content:space-between; margin:3px 0; font-size:12px;">
                <span>${item.qty}x ${item.product.name}</span>
                <span>${formatCurrency(item.total)}</span>
            </div>
            """.trimIndent()
        }

        // Company fields go into the markup as given; the blank checks only decide whether each
        // optional line appears at all.
        val safeCompanyName = receipt.companyName
        val safeCompanyDoc = if (receipt.companyDoc.isNotBlank()) "<div>CNPJ/CPF: ${receipt.companyDoc}</div>" else ""
        val safeCompanyAddr = if (receipt.companyAddress.isNotBlank()) "<div>${receipt.companyAddress}</div>" else ""
        val safeCompanyPhone = if (receipt.companyPhone.isNotBlank()) "<div>TEL: ${receipt.companyPhone}</div>" else ""

        // The sale number is zero-padded to four digits (7 becomes "0007", while 12345 keeps all
        // five digits), and the body is capped at 320px wide to fit the small A6 page.
        return """
        <!DOCTYPE html>
        <html>
        <head>
            <meta charset="utf-8">
            <style>
                body {
                    font-family: 'Courier New', Courier, monospace;
                    font-size: 12px;
                    color: #000;
                    margin: 0;
                    padding: 10px;
                    width: 100%;
                    max-width: 320px;
                    box-sizing: border-box;
                }
                .center { text-align: center; }
                .divider { border-top: 1px dashed #000; margin: 8px 0; }
                .bold { font-weight: bold; }
                .line { display: flex; justify-content: space-between; margin: 3px 0; }
                .title { font-size: 14px; font-weight: bold; }
            </style>
        </head>
        <body>
            <div class="center">
                <div class="title">$safeCompanyName</div>
                $safeCompanyDoc
                $safeCompanyAddr
                $safeCompanyPhone
            </div>
            <div class="divider"></div>
            <div>
                <div class="bold">COMPROVANTE NÃO FISCAL</div>
                <div>VENDA #${String.format(Locale.US, "%04d", receipt.saleNumber)} | ${receipt.dateFormatted}</div>
                <div>OPERADOR: ${receipt.operatorName}</div>
            </div>
            <div class="divider"></div>
            $itemsHtml
            <div class="divider"></div>
            <div class="line title">
                <span>TOTAL:</span>
                <span>${formatCurrency(receipt.total)}</span>
            </div>
            <div class="line" style="font-size: 11px; margin-top: 4px;">
                <span>FORMA PGTO:</span>
                <span class="bold">${receipt.paymentMethod}</span>
            </div>
            <div class="divider"></div>
            <div class="center" style="font-size: 11px;">
                <div>Obrigado pela preferência!</div>
                <div class="bold" style="margin-top: 6px;">SISTEMA EMISSOR: EXEMPLAR LOJA</div>
            </div>
        </body>
        </html>
        """.trimIndent()
    }

    /**
     * The XML travels as the intent's text extra, with the invoice number and access key in the
     * subject.
     */
    fun shareNfeXml(context: Context, invoice: FiscalInvoiceRecord) {
        val fileName = "NFe_${invoice.accessKey}.xml"
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/xml"
            putExtra(Intent.EXTRA_SUBJECT, "XML NF-e #${invoice.number} - Chave: ${invoice.accessKey}")
            putExtra(Intent.EXTRA_TEXT, invoice.xmlContent)
        }
        context.startActivity(Intent.createChooser(sendIntent, "Compartilhar XML da NF-e"))
    }

    /**
     * Follows the same WebView load-then-print sequence as printReceipt, using the DANFE page and
     * a job name built from the invoice number.
     */
    fun printDanfeHtml(context: Context, company: CompanyConfig, invoice: FiscalInvoiceRecord, items: List<CartItem>) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val htmlContent = buildDanfeHtml(company, invoice, items)
        
        val webView = WebView(context)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false
            override fun onPageFinished(view: WebView?, url: String?) {
                val jobName = "DANFE_NFCe_${invoice.number}"
                val printAdapter = webView.createPrintDocumentAdapter(jobName)
                val builder = PrintAttributes.Builder()
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A6)
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                printManager.print(jobName, printAdapter, builder.build())
                // Cleared after submission, as in printReceipt.
                printingWebView = null
            }
        }
        printingWebView = webView
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
    }

    private fun buildDanfeHtml(company: CompanyConfig, invoice: FiscalInvoiceRecord, items: List<CartItem>): String {
        // Each row shows quantity, name and NCM; a product with a blank NCM is shown with a fixed
        // fallback code.
        val itemsHtml = items.joinToString("") { item ->
            val ncm = item.product.ncm.ifBlank { "85444200" }
            """
            <div style="display:flex; justify-content:space-between; margin:3px 0; font-size:11px;">
                <span>${item.qty}x ${item.product.name} (NCM: $ncm)</span>
                <span>${formatCurrency(item.total)}</span>
            </div>
            """.trimIndent()
        }

        // The invoice's QR content is URL-encoded into the external generator's address; when it
        // is blank the string stays empty and the img element is left out of the page.
        val qrImageUrl = if (invoice.qrCodeUrl.isNotBlank()) PixHelper.getQrCodeImageUrl(invoice.qrCodeUrl) else ""
        // The access key is passed through NfeEngine.formatAccessKey before display; the raw key
        // is still the one used in shareNfeXml.
        val fmtKey = NfeEngine.formatAccessKey(invoice.accessKey)

        val companyName = company.name
        val companyDoc = company.doc
        // A blank state registration is shown as "ISENTO" rather than an empty field.
        val companyIe = company.ie.ifBlank { "ISENTO" }
        val companyAddr = if (company.address.isNotBlank()) "<div>${company.address}</div>" else ""
        // The credit notice is added only when crt equals 1, and the homologation banner only when
        // environment equals 2; any other values produce no extra line.
        val crtNotice = if (company.crt == 1) "<div style='font-size:10px;'>Não permite aproveitamento de crédito de ICMS</div>" else ""
        val homologMessage = if (invoice.environment == 2) "<div class='homolog'>EMISSÃO EM AMBIENTE DE HOMOLOGAÇÃO - SEM VALOR FISCAL</div>" else ""

        // Sums quantities rather than counting rows: two items with qty 3 and 1 give 4.
        val qtyTotal = items.sumOf { it.qty }

        // The invoice number is padded to six digits and the series to three (for example 42
        // becomes "000042" and 1 becomes "001"); the consumer line shows "CPF" plus the document
        // when one is present, otherwise "Não Identificado".
        return """
        <!DOCTYPE html>
        <html>
        <head>
            <meta charset="utf-8">
            <style>
                body {
                    font-family: 'Courier New', Courier, monospace;
                    font-size: 11px;
                    color: #000;
                    margin: 0;
                    padding: 8px;
                    width: 100%;
                    max-width: 320px;
                    box-sizing: border-box;
                }
                .center { text-align: center; }
                .divider { border-top: 1px dashed #000; margin: 6px 0; }
                .bold { font-weight: bold; }
                .line { display: flex; justify-content: space-between; margin: 2px 0; }
                .title { font-size: 13px; font-weight: bold; }
                .homolog { background:#ffebee; padding:4px; font-weight:bold; font-size:11px; margin: 4px 0; }
            </style>
        </head>
        <body>
            <div class="center">
                <div class="title">$companyName</div>
                <div>CNPJ: $companyDoc &nbsp; IE: $companyIe</div>
                $companyAddr
                <div class="divider"></div>
                <div class="bold">DANFE NFC-e - Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica</div>
                $crtNotice
                $homologMessage
            </div>
            <div class="divider"></div>
            <div>
                <div class="bold">ITENS DA NOTA</div>
                $itemsHtml
            </div>
            <div class="divider"></div>
            <div class="line">
                <span>QTD TOTAL DE ITENS:</span>
                <span class="bold">$qtyTotal</span>
            </div>
            <div class="line title">
                <span>VALOR TOTAL:</span>
                <span>${formatCurrency(invoice.totalAmount)}</span>
            </div>
            <div class="line" style="font-size:10px; color:#333;">
                <span>Trib Totais Incidentes (Lei 12.741/12):</span>
                <span>${formatCurrency(invoice.totalTaxAmount)}</span>
            </div>
            <div class="divider"></div>
            <div>
                <div class="line"><span>NFC-e Nº:</span> <span class="bold">${String.format(Locale.US, "%06d", invoice.number)}</span></div>
                <div class="line"><span>Série:</span> <span>${String.format(Locale.US, "%03d", invoice.serie)}</span></div>
                <div class="line"><span>Emissão:</span> <span>${invoice.protocolDate}</span></div>
                <div class="line"><span>Protocolo:</span> <span>${invoice.protocol}</span></div>
                <div class="line"><span>Consumidor:</span> <span>${if (invoice.customerDoc.isNotBlank()) "CPF ${invoice.customerDoc}" else "Não Identificado"}</span></div>
            </div>
            <div class="divider"></div>
            <div class="center">
                <div style="font-size:10px;">Consulte pela Chave de Acesso em:</div>
                <div style="font-size:9px; word-break:break-all;">http://nfe.sefaz.ba.gov.br</div>
                <div class="bold" style="margin-top:4px;">CHAVE DE ACESSO:</div>
                <div style="font-size:10px; font-weight:bold; letter-spacing:0.5px;">$fmtKey</div>
                ${if (qrImageUrl.isNotBlank()) "<div style=\"margin:8px 0;\"><img src=\"$qrImageUrl\" width=\"130\" height=\"130\" alt=\"QR Code SEFAZ\" /></div>" else ""}
                <div style="font-size:10px; color:#555;">Consulta via leitor de QR Code</div>
            </div>
            <div class="divider"></div>
            <div class="center" style="font-size:10px;">
                <div>Exemplar PDV Fiscal v2.4.11</div>
                <div>Emissor Fiscal Homologado</div>
            </div>
        </body>
        </html>
        """.trimIndent()
    }
}
