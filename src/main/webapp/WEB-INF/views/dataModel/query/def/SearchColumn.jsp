<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询字段</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>查询字段</h1>
<p><button onclick="window.open(App.ctx + '/queryDefAction/columnSelectorView?id=' + id)">选择列</button>
	<button onclick="save()">保存（按当前顺序）</button>
	<a href="${pageContext.request.contextPath}/queryDefAction/indexView">返回</a></p>
<p>名称为查询数据中的键（范围的结束值为 名称_e）；有表别名时条件字段为 表别名.列名，否则为名称。</p>
<table id="list" border="1"></table>
<pre id="msg"></pre>
<script>
var id = new URLSearchParams(location.search).get('id');
var cols = [];
var ops = {2: '包含', 3: '等于', 4: '不等于', 5: '开始于', 6: '结束于', 7: '小于', 8: '小于等于', 9: '大于', 10: '大于等于', 11: '范围'};
var waps = {1: '输入', 3: '固定值'};
function sel(name, i, opts, v) {
	var h = '<select data-i="' + i + '" data-k="' + name + '">';
	for (var k in opts) h += '<option value="' + k + '"' + (String(v) == k ? ' selected' : '') + '>' + opts[k] + '</option>';
	return h + '</select>';
}
function inp(name, i, v) { return '<input data-i="' + i + '" data-k="' + name + '" value="' + (v == null ? '' : v) + '">'; }
function load() {
	App.post('/queryDefAction/loadSearchColDefs', {id: id}).then(function (list) { cols = list || []; render(); });
}
function render() {
	var html = '<tr><th>顺序</th><th>名称</th><th>列名</th><th>表别名</th><th>条件</th><th>输入方式</th><th>固定值</th><th>交给脚本</th><th></th></tr>';
	cols.forEach(function (c, i) {
		html += '<tr><td>' + (i + 1) + '</td><td>' + inp('name', i, c.name) + '</td><td>' + inp('columnName', i, c.columnName) + '</td><td>' + inp('prefix', i, c.prefix)
			+ '</td><td>' + sel('conditionType', i, ops, c.conditionType) + '</td><td>' + sel('inputWap', i, waps, c.inputWap) + '</td><td>' + inp('inputValue', i, c.inputValue)
			+ '</td><td>' + sel('asScriptCal', i, {0: '否', 1: '是'}, c.asScriptCal) + '</td><td><button onclick="up(' + i + ')">上移</button> <button onclick="remove(' + i + ')">移除</button></td></tr>';
	});
	document.getElementById('list').innerHTML = html;
	Array.prototype.forEach.call(document.querySelectorAll('#list [data-k]'), function (e) {
		e.onchange = function () { cols[e.dataset.i][e.dataset.k] = e.value; };
		e.onchange();
	});
}
function up(i) { if (i > 0) { cols.splice(i - 1, 0, cols.splice(i, 1)[0]); render(); } }
function remove(i) {
	var c = cols[i];
	if (!c.id) { cols.splice(i, 1); render(); return; }
	App.post('/queryDefAction/removeSearchColDef', {id: c.id}).then(App.show).then(load);
}
/* called by the column selector */
function addColumns(list) {
	list.forEach(function (c) { cols.push({queryDefId: id, name: c.label || c.name, columnName: c.name, conditionType: 3, inputWap: 1, asScriptCal: 0}); });
	render();
}
function save() {
	App.post('/queryDefAction/saveSearchColDefs', {datas: JSON.stringify(cols)}).then(App.show).then(load);
}
load();
</script>
</body>
</html>
