<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>园区年度信息</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>园区年度信息</h1>
<p>园区 <select id="parkId" onchange="load()"></select></p>
<p><button onclick="edit()">编辑</button> <button onclick="del()">删除</button></p>
<table id="ext" border="1"></table>
<form id="form" onsubmit="save(); return false;">
	<input type="hidden" name="ID">
	年度 <input name="ND" size="6" required> 累计开发面积（公顷） <input name="LJKFMJ" size="8"> 年度投入财政资金（万元） <input name="NDTRCZZJ" size="8">
	<button type="submit">保存</button> <button type="button" onclick="clearForm()">新增</button>
</form>
<p id="msg"></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
var start = '<c:out value="${param.parkId}"/>';
function parkId() { return document.getElementById('parkId').value; }
function load() {
	App.grid('ext', '/queryDefAction/queryDatas', ['ND', 'LJKFMJ', 'NDTRCZZJ', 'ID'],
		{code: 'DM_PARK_EXTINFO', searchData: JSON.stringify({PARKID: parkId()}), sortName: 'ND', sortOrder: 'asc', pageSize: 50});
}
function save() {
	var fields = App.fields(document.getElementById('form'));
	if (!fields.ID) { delete fields.ID; fields.PARKID = parkId(); }
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: 'DM_PARK_EXTINFO', fields: fields}]})}).then(function (res) {
		App.show(res); clearForm(); load();
	});
}
function edit() {
	find('DM_PARK_EXTINFO', App.checked('ext').split(',')[0]).then(function (e) {
		App.fill(document.getElementById('form'), {ID: e.ID, ND: e.ND, LJKFMJ: e.LJKFMJ, NDTRCZZJ: e.NDTRCZZJ});
	});
}
function clearForm() { Array.prototype.forEach.call(document.getElementById('form').elements, function (e) { if (e.name) e.value = ''; }); }
function del() { App.post('/formDataAct/delByIds', {code: 'DM_PARK_EXTINFO', ids: App.checked('ext')}).then(function (res) { App.show(res); load(); }); }
App.post('/queryDefAction/queryDatas', {code: 'DM_PARK_INFO', pageSize: 100}).then(function (res) {
	var sel = document.getElementById('parkId');
	(res.rows || []).forEach(function (p) { sel.add(new Option(p.NAME, p.ID, false, p.ID == start)); });
	load();
});
</script>
</body>
</html>
