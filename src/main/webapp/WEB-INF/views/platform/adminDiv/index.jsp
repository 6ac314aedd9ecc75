<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>行政区划</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>行政区划</h1>
<form id="findForm" onsubmit="find(); return false;">
	<label>编码（多个以逗号分隔） <input name="codes"></label> <button type="submit">查找</button>
	<label>上级编码 <input name="pcode"></label> <button type="button" onclick="openCode()">打开下级</button>
</form>
<p>当前：<span id="path">根</span></p>
<p><button onclick="location.href = App.ctx + '/adminDivAct/editView?pid=' + pid">新增</button>
	<button onclick="edit()">修改</button>
	<button onclick="del()">删除</button>
	<button onclick="down()">下级</button>
	<button onclick="up()">上级</button>
	<button onclick="move(-1)">上移</button>
	<button onclick="move(1)">下移</button>
	<button onclick="saveSeq()">保存排序</button></p>
<table id="divGrid" border="1"></table>
<p id="msg"></p>
<script>
var pid = '-1', trail = [], rows = [];
var COLS = ['code', 'name', 'pinyin', 'seqNum'];
function render() {
	var html = '<tr><th></th>' + COLS.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
	rows.forEach(function (r) {
		html += '<tr><td><input type="checkbox" value="' + r.id + '"></td>' + COLS.map(function (c) { return '<td>' + (r[c] == null ? '' : r[c]) + '</td>'; }).join('') + '</tr>';
	});
	document.getElementById('divGrid').innerHTML = html;
	document.getElementById('path').textContent = ['根'].concat(trail.map(function (t) { return t.name; })).join(' / ');
}
function load(pcode) {
	App.post('/adminDivAct/queryTreeNode', {pid: pid, pcode: pcode}).then(function (list) { rows = list || []; render(); });
}
function first() { return App.checked('divGrid').split(',')[0]; }
function edit() { var id = first(); if (id) location.href = App.ctx + '/adminDivAct/editView?id=' + id; }
function del() {
	var ids = App.checked('divGrid');
	if (ids && confirm('删除选中的行政区划？')) App.post('/adminDivAct/delAdminDiv', {ids: ids}).then(App.show).then(function () { load(); });
}
function down() {
	var id = first();
	if (id) App.post('/adminDivAct/findById', {id: id}).then(function (d) { trail.push(d); pid = d.id; load(); });
}
function up() { trail.pop(); pid = trail.length ? trail[trail.length - 1].id : '-1'; load(); }
function openCode() {
	var code = document.getElementById('findForm').elements.pcode.value;
	App.post('/adminDivAct/findByCode', {code: code}).then(function (d) {
		if (!d || !d.id) return App.show('未找到');
		trail = [d]; pid = '-1'; load(code); pid = d.id;
	});
}
function find() {
	App.post('/adminDivAct/queryByCodes', {codes: document.getElementById('findForm').elements.codes.value}).then(function (list) {
		rows = list || []; render();
	});
}
function move(d) {
	var id = first(), i = rows.findIndex(function (r) { return r.id == id; }), j = i + d;
	if (i < 0 || j < 0 || j >= rows.length) return;
	var t = rows[i]; rows[i] = rows[j]; rows[j] = t;
	render();
	document.querySelector('#divGrid input[value="' + id + '"]').checked = true;
}
function saveSeq() {
	App.post('/adminDivAct/seqNodes', {pid: pid, ids: rows.map(function (r) { return r.id; }).join(',')}).then(App.show).then(function () { load(); });
}
load();
</script>
</body>
</html>
