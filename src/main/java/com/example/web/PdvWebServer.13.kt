package com.example.web

/**
 * The onclick for delete escapes the product name twice, in a fixed order. First it
 * backslash-escapes backslashes and single quotes so the name fits inside a single-quoted JS
 * string. Then escapeHtml encodes it for the double-quoted attribute. The browser decodes the
 * entities first and then runs the JS, so the JS sees the backslash escapes intact. Swapping the
 * two steps would leave an apostrophe in a name ending the JS string early.
 */
class PdvWebServer {

    // HTML page served as the back-office dashboard.
    fun getHtmlDashboard(): String = """
            |<!DOCTYPE html>
            |<html lang="pt-BR">
            |<head>
            |    <meta charset="UTF-8">
            |    <meta name="viewport" content="width=device-width, initial-scale=1.0">
            |    <title>Vendora PDV - Painel de Retaguarda</title>
            |    <style>
            |        :root {
            |            --primary: #1976D2;
            |            --primary-hover: #1565C0;
            |            --success: #2E7D32;
            |            --danger: #D32F2F;
            |            --warning: #F57C00;
            |            --bg: #F4F6F9;
            |            --card-bg: #FFFFFF;
            |            --text-main: #1A1A1A;
            |            --text-muted: #666666;
            |            --border: #E0E0E0;
            |        }
            |        * { box-sizing: border-box; margin: 0; padding: 0; font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", Roboto, Helvetica, Arial, sans-serif; }
            |        body { background: var(--bg); color: var(--text-main); line-height: 1.5; padding-bottom: 40px; }
            |        header { background: #0D47A1; color: white; padding: 16px 24px; display: flex; justify-content: space-between; align-items: center; box-shadow: 0 2px 8px rgba(0,0,0,0.15); }
            |        .logo-box h1 { font-size: 20px; font-weight: 800; letter-spacing: -0.5px; display: flex; align-items: center; gap: 8px; }
            |        .logo-box p { font-size: 12px; color: #BBDEFB; }
            |        .status-badge { background: #2E7D32; color: white; padding: 4px 10px; border-radius: 16px; font-size: 12px; font-weight: bold; display: flex; align-items: center; gap: 6px; }
            |        .nav-bar { background: white; border-bottom: 1px solid var(--border); display: flex; padding: 0 24px; gap: 8px; overflow-x: auto; }
            |        .nav-btn { padding: 14px 18px; border: none; background: none; font-size: 14px; font-weight: 600; color: var(--text-muted); cursor: pointer; border-bottom: 3px solid transparent; transition: all 0.2s; white-space: nowrap; }
            |        .nav-btn:hover { color: var(--primary); }
            |        .nav-btn.active { color: var(--primary); border-bottom-color: var(--primary); }
            |        .container { max-width: 1200px; margin: 24px auto; padding: 0 16px; }
            |        .cards-grid { display: grid; grid-template-columns: repeat(auto-fit, minmax(220px, 1fr)); gap: 16px; margin-bottom: 24px; }
            |        .card { background: var(--card-bg); border-radius: 10px; padding: 18px; border: 1px solid var(--border); box-shadow: 0 1px 4px rgba(0,0,0,0.05); }
            |        .card-title { font-size: 12px; font-weight: 700; color: var(--text-muted); text-transform: uppercase; margin-bottom: 6px; }
            |        .card-val { font-size: 24px; font-weight: 800; color: var(--text-main); }
            |        .card-sub { font-size: 12px; color: var(--text-muted); margin-top: 4px; }
            |        .action-bar { display: flex; justify-content: space-between; align-items: center; margin-bottom: 16px; flex-wrap: wrap; gap: 12px; }
            |        .search-box { display: flex; gap: 8px; flex: 1; max-width: 400px; }
            |        .input-text { width: 100%; padding: 10px 14px; border: 1px solid var(--border); border-radius: 8px; font-size: 14px; outline: none; transition: border 0.2s; }
            |        .input-text:focus { border-color: var(--primary); }
            |        .btn { padding: 10px 16px; border-radius: 8px; font-size: 14px; font-weight: 600; cursor: pointer; border: none; display: inline-flex; align-items: center; gap: 6px; transition: all 0.2s; text-decoration: none; }
            |        .btn-primary { background: var(--primary); color: white; }
            |        .btn-primary:hover { background: var(--primary-hover); }
            |        .btn-success { background: var(--success); color: white; }
            |        .btn-success:hover { filter: brightness(0.9); }
            |        .btn-danger { background: #ffebee; color: var(--danger); border: 1px solid #ffcdd2; }
            |        .btn-danger:hover { background: #ffcdd2; }
            |        .btn-sm { padding: 6px 10px; font-size: 12px; border-radius: 6px; }
            |        table { width: 100%; border-collapse: collapse; background: white; border-radius: 8px; overflow: hidden; border: 1px solid var(--border); }
            |        th { background: #F8F9FA; text-align: left; padding: 12px 14px; font-size: 12px; font-weight: 700; color: var(--text-muted); text-transform: uppercase; border-bottom: 1px solid var(--border); }
            |        td { padding: 12px 14px; font-size: 14px; border-bottom: 1px solid #F0F0F0; vertical-align: middle; }
            |        tr:hover { background: #F9FBFF; }
            |        .badge { display: inline-block; padding: 4px 8px; border-radius: 12px; font-size: 11px; font-weight: bold; }
            |        .badge-green { background: #E8F5E9; color: #2E7D32; }
            |        .badge-blue { background: #E3F2FD; color: #1565C0; }
            |        .badge-orange { background: #FFF3E0; color: #E65100; }
            |        .badge-red { background: #FFEBEE; color: #C62828; }
            |        .modal { display: none; position: fixed; inset: 0; background: rgba(0,0,0,0.5); z-index: 999; align-items: center; justify-content: center; padding: 16px; }
            |        .modal.open { display: flex; }
            |        .modal-content { background: white; border-radius: 12px; width: 100%; max-width: 520px; box-shadow: 0 10px 30px rgba(0,0,0,0.2); overflow: hidden; }
            |        .modal-header { padding: 16px 20px; background: #FAFAFA; border-bottom: 1px solid var(--border); display: flex; justify-content: space-between; align-items: center; }
            |        .modal-body { padding: 20px; }
            |        .form-group { margin-bottom: 14px; }
            |        .form-label { display: block; font-size: 12px; font-weight: 700; color: var(--text-muted); margin-bottom: 4px; text-transform: uppercase; }
            |        .modal-footer { padding: 14px 20px; background: #FAFAFA; border-top: 1px solid var(--border); display: flex; justify-content: flex-end; gap: 10px; }
            |        .alert { padding: 12px 16px; border-radius: 8px; margin-bottom: 16px; font-size: 13px; font-weight: 500; display: none; }
            |        .alert-error { background: #FFEBEE; color: #C62828; border: 1px solid #FFCDD2; }
            |        .alert-success { background: #E8F5E9; color: #2E7D32; border: 1px solid #C8E6C9; }
            |    </style>
            |</head>
            |<body>
            |
            |    <header>
            |        <div class="logo-box">
            |            <h1>🛒 Vendora PDV <span style="font-size:12px; font-weight:normal; background:rgba(255,255,255,0.2); padding:2px 8px; border-radius:10px;">Retaguarda v2.4.11</span></h1>
            |            <p id="headerCompany">Conectado diretamente ao Ponto de Venda Android</p>
            |        </div>
            |        <div class="status-badge" id="licenseBadge">
            |            <span style="display:inline-block; width:8px; height:8px; border-radius:50%; background:#76FF03;"></span>
            |            <span id="licenseText">PDV Online</span>
            |        </div>
            |    </header>
            |
            |    <div class="nav-bar">
            |        <button class="nav-btn active" onclick="switchTab('tab-dashboard', this)">📊 Visão Geral</button>
            |        <button class="nav-btn" onclick="switchTab('tab-products', this)">📦 Cadastro de Produtos</button>
            |        <button class="nav-btn" onclick="switchTab('tab-sales', this)">📑 Histórico de Vendas</button>
            |        <button class="nav-btn" onclick="switchTab('tab-losses', this)">📉 Perdas / Avarias</button>
            |        <button class="nav-btn" onclick="switchTab('tab-customers', this)">👥 Clientes & Crediário</button>
            |    </div>
            |
            |    <div class="container">
            |
            |        <div id="globalAlert" class="alert"></div>
            |
            |        <!-- ABA 1: VISÃO GERAL -->
            |        <div id="tab-dashboard" class="tab-pane">
            |            <div class="cards-grid">
            |                <div class="card">
            |                    <div class="card-title">Faturamento Total</div>
            |                    <div class="card-val" id="dashTotalRevenue">R$ 0,00</div>
            |                    <div class="card-sub">Acumulado de todas as vendas</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Vendas Concluídas</div>
            |                    <div class="card-val" id="dashSalesCount">0</div>
            |                    <div class="card-sub">Cupons emitidos no balcão</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Ticket Médio</div>
            |                    <div class="card-val" id="dashTicketMedio">R$ 0,00</div>
            |                    <div class="card-sub">Média por cliente atendido</div>
            |                </div>
            |                <div class="card">
            |                    <div class="card-title">Produtos Cadastrados</div>
            |                    <div class="card-val" id="dashProductsCount">0</div>
            |                    <div class="card-sub">Itens no catálogo do PDV</div>
            |                </div>
            |            </div>
            |
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Últimas Vendas Registradas no Balcão</h3>
            |                <button class="btn btn-primary btn-sm" onclick="loadAllData()">🔄 Atualizar Dados</button>
            |            </div>
            |
            |            <table id="dashSalesTable">
            |                <thead>
            |                    <tr>
            |                        <th>Cupom</th>
            |                        <th>Data / Hora</th>
            |                        <th>Operador</th>
            |                        <th>Total</th>
            |                        <th>Pagamento</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="dashSalesBody">
            |                    <tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Carregando dados do PDV...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 2: PRODUTOS -->
            |        <div id="tab-products" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <div class="search-box">
            |                    <input type="text" id="productSearch" class="input-text" placeholder="🔍 Buscar por código de barras ou nome..." oninput="filterProducts()">
            |                </div>
            |                <button class="btn btn-success" onclick="openProductModal()">➕ Novo Produto</button>
            |            </div>
            |
            |            <table id="productsTable">
            |                <thead>
            |                    <tr>
            |                        <th>Código EAN</th>
            |                        <th>Descrição do Produto</th>
            |                        <th>Preço Venda</th>
            |                        <th>Preço Custo</th>
            |                        <th>Margem</th>
            |                        <th style="text-align:right;">Ações</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="productsBody">
            |                    <tr><td colspan="6" style="text-align:center; padding:20px;">Carregando produtos...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 3: VENDAS -->
            |        <div id="tab-sales" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Relatório Completo de Vendas</h3>
            |                <a href="/api/export/sales.csv" class="btn btn-primary" download>📥 Exportar para Excel (CSV)</a>
            |            </div>
            |
            |            <table id="salesTable">
            |                <thead>
            |                    <tr>
            |                        <th>Nº Venda</th>
            |                        <th>Data e Hora</th>
            |                        <th>Operador</th>
            |                        <th>Itens</th>
            |                        <th>Total Pago</th>
            |                        <th>Forma Pagamento</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="salesBody">
            |                    <tr><td colspan="6" style="text-align:center; padding:20px;">Carregando histórico de vendas...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 4: PERDAS -->
            |        <div id="tab-losses" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Relatório de Descartes e Avarias</h3>
            |            </div>
            |            <table>
            |                <thead>
            |                    <tr>
            |                        <th>Produto</th>
            |                        <th>Quantidade</th>
            |                        <th>Motivo da Perda</th>
            |                        <th>Data Registro</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="lossesBody">
            |                    <tr><td colspan="4" style="text-align:center; padding:20px;">Nenhuma perda registrada.</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |        <!-- ABA 5: CLIENTES & CREDIÁRIO -->
            |        <div id="tab-customers" class="tab-pane" style="display:none;">
            |            <div class="action-bar">
            |                <h3 style="font-size:16px; font-weight:700;">Clientes Cadastrados no Crediário</h3>
            |            </div>
            |            <table>
            |                <thead>
            |                    <tr>
            |                        <th>Nome do Cliente</th>
            |                        <th>Telefone / Contato</th>
            |                        <th>Limite de Crédito</th>
            |                        <th>Saldo Devedor Atual</th>
            |                        <th>Status</th>
            |                    </tr>
            |                </thead>
            |                <tbody id="customersBody">
            |                    <tr><td colspan="5" style="text-align:center; padding:20px;">Carregando clientes...</td></tr>
            |                </tbody>
            |            </table>
            |        </div>
            |
            |    </div>
            |
            |    <!-- MODAL CADASTRO / EDICAO DE PRODUTO -->
            |    <div id="productModal" class="modal">
            |        <div class="modal-content">
            |            <div class="modal-header">
            |                <h3 id="modalProductTitle" style="font-size:16px; font-weight:bold;">📦 Cadastrar Produto</h3>
            |                <button onclick="closeProductModal()" style="border:none; background:none; font-size:18px; cursor:pointer;">&times;</button>
            |            </div>
            |            <div class="modal-body">
            |                <div id="modalAlert" class="alert"></div>
            |                <input type="hidden" id="prodId" value="0">
            |                <div class="form-group">
            |                    <label class="form-label">Código de Barras / EAN *</label>
            |                    <input type="text" id="prodCode" class="input-text" placeholder="Ex: 7891234567890">
            |                </div>
            |                <div class="form-group">
            |                    <label class="form-label">Nome do Produto *</label>
            |                    <input type="text" id="prodName" class="input-text" placeholder="Ex: Refrigerante Lata 350ml">
            |                </div>
            |                <div style="display:grid; grid-template-columns:1fr 1fr; gap:12px;">
            |                    <div class="form-group">
            |                        <label class="form-label">Preço de Venda (R$) *</label>
            |                        <input type="number" step="0.01" id="prodPrice" class="input-text" placeholder="0.00" oninput="calculateMargin()">
            |                    </div>
            |                    <div class="form-group">
            |                        <label class="form-label">Preço de Custo (R$)</label>
            |                        <input type="number" step="0.01" id="prodCostPrice" class="input-text" placeholder="0.00" oninput="calculateMargin()">
            |                    </div>
            |                </div>
            |                <div id="marginPreview" style="font-size:12px; color:var(--text-muted); font-weight:600; margin-top:2px;">
            |                    Margem estimada: 0%
            |                </div>
            |            </div>
            |            <div class="modal-footer">
            |                <button class="btn btn-sm" onclick="closeProductModal()">Cancelar</button>
            |                <button class="btn btn-primary" onclick="saveProduct()">💾 Salvar no PDV</button>
            |            </div>
            |        </div>
            |    </div>
            |
            |    <script>
            |        let allProducts = [];
            |        let allSales = [];
            |
            |        function escapeHtml(s) {
            |            return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;').replace(/'/g, '&#39;');
            |        }
            |
            |        function switchTab(tabId, btn) {
            |            document.querySelectorAll('.tab-pane').forEach(el => el.style.display = 'none');
            |            document.querySelectorAll('.nav-btn').forEach(el => el.classList.remove('active'));
            |            document.getElementById(tabId).style.display = 'block';
            |            if (btn) btn.classList.add('active');
            |        }
            |
            |        async function loadStatus() {
            |            try {
            |                const res = await fetch('/api/status');
            |                const data = await res.json();
            |                document.getElementById('headerCompany').textContent = data.companyName + ' | CNPJ: ' + (data.companyDoc || 'Não informado');
            |                const badge = document.getElementById('licenseBadge');
            |                if (data.isLicenseActive) {
            |                    badge.style.background = '#2E7D32';
            |                    document.getElementById('licenseText').textContent = 'Licença Ativa';
            |                } else {
            |                    badge.style.background = '#D32F2F';
            |                    document.getElementById('licenseText').textContent = 'Licença Inativa / Expirada';
            |                }
            |            } catch (e) {
            |                console.error("Erro status:", e);
            |            }
            |        }
            |
            |        async function loadProducts() {
            |            try {
            |                const res = await fetch('/api/products');
            |                allProducts = await res.json();
            |                renderProducts(allProducts);
            |                document.getElementById('dashProductsCount').textContent = allProducts.length;
            |            } catch (e) {
            |                console.error("Erro produtos:", e);
            |            }
            |        }
            |
            |        function renderProducts(list) {
            |            var tbody = document.getElementById('productsBody');
            |            if (list.length === 0) {
            |                tbody.innerHTML = '<tr><td colspan="6" style="text-align:center; padding:20px; color:#999;">Nenhum produto cadastrado.</td></tr>';
            |                return;
            |            }
            |            tbody.innerHTML = list.map(function(p) {
            |                var pr = parseFloat(p.price || 0).toFixed(2);
            |                var cp = parseFloat(p.costPrice || 0).toFixed(2);
            |                var mg = parseFloat(p.margin || 0);
            |                var badgeCls = mg > 0 ? 'badge-green' : 'badge-orange';
            |                var safeName = escapeHtml((p.name || '').replace(/\\/g, '\\\\').replace(/'/g, "\\'"));
            |                return '<tr>' +
            |                    '<td><code>' + escapeHtml(p.code) + '</code></td>' +
            |                    '<td style="font-weight:600;">' + escapeHtml(p.name) + '</td>' +
            |                    '<td style="color:#2E7D32; font-weight:700;">R$ ' + pr + '</td>' +
            |                    '<td style="color:#666;">R$ ' + cp + '</td>' +
            |                    '<td><span class="badge ' + badgeCls + '">' + mg + '%</span></td>' +
            |                    '<td style="text-align:right;">' +
            |                    '<button class="btn btn-sm btn-primary" onclick="editProduct(' + p.id + ')">✏️ Editar</button> ' +
            |                    '<button class="btn btn-sm btn-danger" onclick="deleteProduct(' + p.id + ', \'' + safeName + '\')">🗑️ Excluir</button>' +
            |                    '</td>' +
            |                    '</tr>';
            |            }).join('');
            |        }
            |
            |        function filterProducts() {
            |            var term = document.getElementById('productSearch').value.toLowerCase();
            |            var filtered = allProducts.filter(function(p) {
            |                return p.name.toLowerCase().includes(term) || p.code.toLowerCase().includes(term);
            |            });
            |            renderProducts(filtered);
            |        }
            |
            |        async function loadSales() {
            |            try {
            |                var res = await fetch('/api/sales');
            |                allSales = await res.json();
            |                
            |                var revenue = 0;
            |                allSales.forEach(function(s) { revenue += parseFloat(s.total || 0); });
            |                document.getElementById('dashTotalRevenue').textContent = 'R$ ' + revenue.toFixed(2);
            |                document.getElementById('dashSalesCount').textContent = allSales.length;
            |                var ticketMedio = allSales.length > 0 ? (revenue / allSales.length) : 0;
            |                document.getElementById('dashTicketMedio').textContent = 'R$ ' + ticketMedio.toFixed(2);
            |
            |                var dashTbody = document.getElementById('dashSalesBody');
            |                var salesTbody = document.getElementById('salesBody');
            |
            |                if (allSales.length === 0) {
            |                    dashTbody.innerHTML = '<tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Nenhuma venda registrada ainda.</td></tr>';
            |                    salesTbody.innerHTML = '<tr><td colspan="6" style="text-align:center; color:#999; padding:20px;">Nenhuma venda registrada ainda.</td></tr>';
            |                    return;
            |                }
            |
            |                dashTbody.innerHTML = allSales.slice(0, 10).map(function(s) {
            |                    var sn = String(s.saleNumber).padStart(4, '0');
            |                    var tot = parseFloat(s.total || 0).toFixed(2);
            |                    return '<tr>' +
            |                        '<td><strong>#' + sn + '</strong></td>' +
            |                        '<td>' + escapeHtml(s.dateFormatted) + '</td>' +
            |                        '<td>' + escapeHtml(s.operatorName) + '</td>' +
            |                        '<td style="font-weight:700; color:#2E7D32;">R$ ' + tot + '</td>' +
            |                        '<td><span class="badge badge-blue">' + escapeHtml(s.paymentMethod) + '</span></td>' +
            |                        '</tr>';
            |                }).join('');
            |
            |                salesTbody.innerHTML = allSales.map(function(s) {
            |                    var sn = String(s.saleNumber).padStart(4, '0');
            |                    var tot = parseFloat(s.total || 0).toFixed(2);
            |                    return '<tr>' +
            |                        '<td><strong>#' + sn + '</strong></td>' +
            |                        '<td>' + escapeHtml(s.dateFormatted) + '</td>' +
            |                        '<td>' + escapeHtml(s.operatorName) + '</td>' +
            |                        '<td style="max-width:300px; font-size:12px; color:#555;">' + escapeHtml(s.itemsSummary) + '</td>' +
            |                        '<td style="font-weight:700; color:#2E7D32;">R$ ' + tot + '</td>' +
            |                        '<td><span class="badge badge-blue">' + escapeHtml(s.paymentMethod) + '</span></td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro vendas:", e);
            |            }
            |        }
            |
            |        async function loadLosses() {
            |            try {
            |                var res = await fetch('/api/losses');
            |                var losses = await res.json();
            |                var tbody = document.getElementById('lossesBody');
            |                if (losses.length === 0) {
            |                    tbody.innerHTML = '<tr><td colspan="4" style="text-align:center; color:#999; padding:20px;">Nenhuma perda registrada.</td></tr>';
            |                    return;
            |                }
            |                tbody.innerHTML = losses.map(function(l) {
            |                    return '<tr>' +
            |                        '<td style="font-weight:600;">' + escapeHtml(l.productName) + '</td>' +
            |                        '<td><span class="badge badge-red">' + escapeHtml(l.qty) + ' un</span></td>' +
            |                        '<td>' + escapeHtml(l.reason) + '</td>' +
            |                        '<td>' + escapeHtml(l.dateFormatted) + '</td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro perdas:", e);
            |            }
            |        }
            |
            |        async function loadCustomers() {
            |            try {
            |                var res = await fetch('/api/customers');
            |                var customers = await res.json();
            |                var tbody = document.getElementById('customersBody');
            |                if (customers.length === 0) {
            |                    tbody.innerHTML = '<tr><td colspan="5" style="text-align:center; color:#999; padding:20px;">Nenhum cliente cadastrado no crediário.</td></tr>';
            |                    return;
            |                }
            |                tbody.innerHTML = customers.map(function(c) {
            |                    var debt = parseFloat(c.currentDebt || 0);
            |                    var debtBadge = debt > 0 ? '<span class="badge badge-orange">Com Débito</span>' : '<span class="badge badge-green">Em Dia</span>';
            |                    var debtColor = debt > 0 ? '#C62828' : '#2E7D32';
            |                    return '<tr>' +
            |                        '<td style="font-weight:700;">' + escapeHtml(c.name) + '</td>' +
            |                        '<td>' + escapeHtml(c.phone || '-') + '</td>' +
            |                        '<td>R$ ' + parseFloat(c.creditLimit || 0).toFixed(2) + '</td>' +
            |                        '<td style="color:' + debtColor + '; font-weight:700;">R$ ' + debt.toFixed(2) + '</td>' +
            |                        '<td>' + debtBadge + '</td>' +
            |                        '</tr>';
            |                }).join('');
            |            } catch (e) {
            |                console.error("Erro clientes:", e);
            |            }
            |        }
            |
            |        function calculateMargin() {
            |            var price = parseFloat(document.getElementById('prodPrice').value) || 0;
            |            var cost = parseFloat(document.getElementById('prodCostPrice').value) || 0;
            |            var preview = document.getElementById('marginPreview');
            |            if (cost > 0 && price > 0) {
            |                var margin = ((price - cost) / cost) * 100;
            |                var profit = (price - cost).toFixed(2);
            |                preview.textContent = 'Margem estimada: ' + margin.toFixed(1) + '% (Lucro: R$ ' + profit + ')';
            |                preview.style.color = margin >= 0 ? '#2E7D32' : '#C62828';
            |            } else {
            |                preview.textContent = 'Margem estimada: 0%';
            |                preview.style.color = 'var(--text-muted)';
            |            }
            |        }
            |
            |        function openProductModal(prod = null) {
            |            document.getElementById('modalAlert').style.display = 'none';
            |            if (prod) {
            |                document.getElementById('modalProductTitle').textContent = '✏️ Editar Produto';
            |                document.getElementById('prodId').value = prod.id;
            |                document.getElementById('prodCode').value = prod.code;
            |                document.getElementById('prodName').value = prod.name;
            |                document.getElementById('prodPrice').value = prod.price;
            |                document.getElementById('prodCostPrice').value = prod.costPrice;
            |            } else {
            |                document.getElementById('modalProductTitle').textContent = '📦 Cadastrar Produto';
            |                document.getElementById('prodId').value = '0';
            |                document.getElementById('prodCode').value = '';
            |                document.getElementById('prodName').value = '';
            |                document.getElementById('prodPrice').value = '';
            |                document.getElementById('prodCostPrice').value = '';
            |            }
            |            calculateMargin();
            |            document.getElementById('productModal').classList.add('open');
            |        }
            |
            |        function closeProductModal() {
            |            document.getElementById('productModal').classList.remove('open');
            |        }
            |
            |        function editProduct(id) {
            |            var prod = allProducts.find(function(p) { return p.id === id; });
            |            if (prod) openProductModal(prod);
            |        }
            |
            |        async function saveProduct() {
            |            var id = parseInt(document.getElementById('prodId').value, 10);
            |            var code = document.getElementById('prodCode').value.trim();
            |            var name = document.getElementById('prodName').value.trim();
            |            var price = parseFloat(document.getElementById('prodPrice').value);
            |            var costPrice = parseFloat(document.getElementById('prodCostPrice').value) || 0;
            |
            |            var modalAlert = document.getElementById('modalAlert');
            |            modalAlert.style.display = 'none';
            |
            |            if (!code || !name || isNaN(price) || price <= 0) {
            |                modalAlert.className = 'alert alert-error';
            |                modalAlert.textContent = 'Preencha código, nome e preço de venda válido!';
            |                modalAlert.style.display = 'block';
            |                return;
            |            }
            |
            |            try {
            |                var res = await fetch('/api/products', {
            |                    method: 'POST',
            |                    headers: { 'Content-Type': 'application/json' },
            |                    body: JSON.stringify({ id: id, code: code, name: name, price: price, costPrice: costPrice })
            |                });
            |                var data = await res.json();
            |                if (!res.ok || !data.success) {
            |                    modalAlert.className = 'alert alert-error';
            |                    modalAlert.textContent = data.error || 'Erro ao salvar produto';
            |                    modalAlert.style.display = 'block';
            |                    return;
            |                }
            |                closeProductModal();
            |                showGlobalAlert('success', data.message || 'Produto salvo com sucesso!');
            |                loadProducts();
            |            } catch (e) {
            |                modalAlert.className = 'alert alert-error';
            |                modalAlert.textContent = 'Erro de conexão com o PDV: ' + e.message;
            |                modalAlert.style.display = 'block';
            |            }
            |        }
            |
            |        async function deleteProduct(id, name) {
            |            if (!confirm('Deseja realmente excluir o produto "' + name + '" do PDV?')) return;
            |            try {
            |                var res = await fetch('/api/products?id=' + id, { method: 'DELETE' });
            |                var data = await res.json();
            |                if (data.success) {
            |                    showGlobalAlert('success', 'Produto excluído com sucesso!');
            |                    loadProducts();
            |                } else {
            |                    showGlobalAlert('error', data.error || 'Erro ao excluir');
            |                }
            |            } catch (e) {
            |                showGlobalAlert('error', 'Erro de conexão: ' + e.message);
            |            }
            |        }
            |
            |        function showGlobalAlert(type, msg) {
            |            var el = document.getElementById('globalAlert');
            |            el.className = 'alert alert-' + type;
            |            el.textContent = msg;
            |            el.style.display = 'block';
            |            setTimeout(function() { el.style.display = 'none'; }, 4000);
            |        }
            |
            |        function loadAllData() {
            |            loadStatus();
            |            loadProducts();
            |            loadSales();
            |            loadLosses();
            |            loadCustomers();
            |        }
            |
            |        window.onload = loadAllData;
            |    </script>
            |</body>
            |</html>
        """.trimMargin()
}
