package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val guideSteps = listOf(
    GuideStepItem(1, "Dados da Empresa", "Nome, documento e PIX", Icons.Default.Business, "Configuração",
        "Cadastre os dados que saem no cupom e na marca d'água.", listOf("A chave PIX gera o QR Code das vendas."),
        "Abrir Empresa", GuideActionType.OPEN_COMPANY_CONFIG),
    GuideStepItem(2, "Operadores", "Acessos e PINs", Icons.Default.People, "Segurança",
        "Crie um operador para cada pessoa do caixa.", listOf("Admin e Gerente autorizam ações protegidas."),
        "Abrir Operadores", GuideActionType.OPEN_OPERATORS),
    GuideStepItem(3, "Produtos", "Catálogo e estoque", Icons.Default.Inventory, "Cadastro",
        "Cadastre código, preço, custo e estoque mínimo.", listOf("O cadastro exige licença ativa."),
        "Novo Produto", GuideActionType.OPEN_PRODUCTS),
    GuideStepItem(4, "NFC-e", "Configuração fiscal", Icons.Default.Receipt, "Fiscal",
        "Informe IE, CSC, série e o certificado A1.", listOf("Use o ambiente de homologação para testar."),
        "Abrir Config. Fiscal", GuideActionType.OPEN_FISCAL_CONFIG),
    GuideStepItem(5, "TEF / PinPad", "Cartões integrados", Icons.Default.CreditCard, "Pagamentos",
        "Escolha o provedor TEF e teste a conexão.", listOf("O Simulador aprova sem maquininha."),
        "Abrir TEF", GuideActionType.OPEN_TEF),
    GuideStepItem(6, "Impressora", "Cupom térmico", Icons.Default.Print, "Periféricos",
        "Conecte a impressora por rede, Bluetooth ou USB.", listOf("Imprima a página de teste."),
        "Abrir Impressora", GuideActionType.OPEN_PRINTER),
    GuideStepItem(7, "Logística", "Entregas e motoboys", Icons.Default.LocalShipping, "Operação",
        "Cadastre entregadores e zonas de frete.", listOf("Acompanhe o status de cada entrega."),
        "Abrir Logística", GuideActionType.OPEN_LOGISTICS),
    GuideStepItem(8, "PDV Web", "Navegador e retaguarda", Icons.Default.Language, "Rede",
        "Acesse o PDV e a retaguarda pelo navegador na mesma rede.", listOf("Use o endereço mostrado na tela."),
        "Abrir PDV Web", GuideActionType.OPEN_WEB),
    GuideStepItem(9, "Temas", "Visual do sistema", Icons.Default.Palette, "Aparência",
        "Escolha o tema do seu ramo e o modo escuro.", emptyList(),
        "Escolher Tema", GuideActionType.OPEN_THEMES)
)

/**
 * The setup guide: one GuideStepItem per GuideActionType, whose button opens that modal.
 */
@Composable
fun AppGuideScreen(vm: PdvViewModel, state: PdvUiState) {
    AlertDialog(
        onDismissRequest = { vm.closeModal() },
        title = { Text("Guia em Etapas") },
        text = {
            LazyColumn(Modifier.heightIn(max = 480.dp).testTag("guide_list")) {
                items(guideSteps) { step ->
                    Column(Modifier.padding(vertical = 4.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(step.icon, null)
                            Text(" ${step.stepNumber}. ${step.title} — ${step.subtitle}", fontWeight = FontWeight.Bold)
                        }
                        Text(step.category, fontSize = 11.sp)
                        Text(step.description)
                        step.tips.forEach { Text("• $it", fontSize = 12.sp) }
                        if (step.actionButtonText != null && step.actionType != null) {
                            Button(onClick = {
                                when (step.actionType) {
                                    GuideActionType.OPEN_COMPANY_CONFIG -> vm.requestMasterAction(PendingMasterAction.OpenCompanySettings)
                                    GuideActionType.OPEN_OPERATORS -> vm.requestMasterAction(PendingMasterAction.OpenOperatorManagement)
                                    GuideActionType.OPEN_PRODUCTS -> vm.requestAddProduct()
                                    GuideActionType.OPEN_FISCAL_CONFIG -> vm.openFiscalSettings()
                                    GuideActionType.OPEN_TEF -> vm.openTefManager()
                                    GuideActionType.OPEN_PRINTER -> vm.openThermalPrinterSettings()
                                    GuideActionType.OPEN_LOGISTICS -> vm.openLogistics()
                                    GuideActionType.OPEN_WEB -> vm.openWebBackoffice()
                                    GuideActionType.OPEN_THEMES -> vm.openThemeSelector()
                                }
                            }, modifier = Modifier.testTag("guide_${step.actionType.name}")) { Text(step.actionButtonText) }
                        }
                        HorizontalDivider()
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { vm.closeModal() }) { Text("Fechar") } }
    )
}
