<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>展示列</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>展示列</h1>
<p><button onclick="window.open(App.ctx + '/queryDefAction/columnSelectorView?id=' + id)">选择列</button>
	<button onclick="save()">保存（按当前顺序）</button>
	<a href="${pageContext.request.contextPath}/queryDefAction/indexView">返回</a></p>
<table id="list" border="1"></table>
<pre id="msg"></pre>
<script>
var id = new URLSearchParams(location.search).get('id');
var cols = [];
function load() {
	App.post('/queryDefAction/loadViewColDefs', {id: id}).then(function (list) { cols = list || []; render(); });
}
function render() {
	var html = '<tr><th>顺序</th><th>列名</th><th></th></tr>';
	cols.forEach(function (c, i) {
		html += '<tr><td>' + (i + 1) + '</td><td>' + c.name + '</td><td><button onclick="up(' + i + ')">上移</button> <button onclick="remove(' + i + ')">移除</button></td></tr>';
	});
	document.getElementById('list').innerHTML = html;
}
function up(i) { if (i > 0) { cols.splice(i - 1, 0, cols.splice(i, 1)[0]); render(); } }
function remove(i) {
	var c = cols[i];
	if (!c.id) { cols.splice(i, 1); render(); return; }
	App.post('/queryDefAction/removeViewColDef', {id: c.id}).then(App.show).then(load);
}
/* called by the column selector */
function addColumns(list) {
	list.forEach(function (c) { cols.push({queryDefId: id, name: c.label || c.name}); });
	render();
}
function save() {
	var list = cols.map(function (c) { return {id: c.id, queryDefId: id, name: c.name}; });
	App.post('/queryDefAction/saveViewColDefs', {datas: App.b64(list)}).then(App.show).then(load);
}
load();
</script>
</body>
</html>
