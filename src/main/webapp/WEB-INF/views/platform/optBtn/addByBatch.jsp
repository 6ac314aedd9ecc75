<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>操作按钮</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>操作按钮</h1>
<p>功能点id <span id="funcPointId"><c:out value="${param.funcPointId}"/></span> <a href="${pageContext.request.contextPath}/funcPointAction/indexView">返回</a></p>
<p><button onclick="location.href = App.ctx + '/optBtnAction/addView?funcPointId=' + encodeURIComponent(fp)">新增</button>
	<button onclick="location.href = App.ctx + '/optBtnAction/editView?id=' + one()">编辑</button>
	<button onclick="del()">删除</button> <label><input type="checkbox" id="delOptAuth">同时删除操作权限</label>
	<button onclick="sort('up')">上移</button> <button onclick="sort('down')">下移</button></p>
<p>排序值 <input id="indexValue" size="16"> <button onclick="setIndex()">设置选中按钮的排序值</button></p>
<table id="btns" border="1"></table>
<p><button onclick="App.turn('btns', url, cols, -1)">上一页</button> <span id="btns-page"></span> <button onclick="App.turn('btns', url, cols, 1)">下一页</button></p>
<h2>批量新增</h2>
<form onsubmit="addBatch(this); return false;">
	<p>每行一项：标题,操作权限编码</p>
	<textarea name="lines" rows="6" cols="50"></textarea>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var fp = document.getElementById('funcPointId').textContent, url = '/optBtnAction/queryInFuncPoint';
var cols = ['title', 'optAuthCode', 'btnType', 'indexValue', 'id'], rows = [];
function one() { return App.checked('btns').split(',')[0]; }
function load() {
	App.grid('btns', url, cols, {funcPointId: fp}).then(function (res) { rows = (res && res.rows) || []; });
}
function del() {
	App.post('/optBtnAction/delByIds', {ids: App.checked('btns'), delOptAuth: document.getElementById('delOptAuth').checked})
		.then(function (r) { App.show(r); load(); });
}
function sort(action) {
	var id = one(), row = rows.filter(function (r) { return r.id === id; })[0];
	if (row) App.post('/optBtnAction/sort', {id: id, index: row.indexValue, action: action}).then(function (r) { App.show(r); load(); });
}
function setIndex() {
	App.post('/optBtnAction/updateIndex', {id: one(), indexValue: document.getElementById('indexValue').value})
		.then(function (r) { App.show(r); load(); });
}
function addBatch(form) {
	var items = form.elements.lines.value.split('\n').filter(function (l) { return l.trim(); });
	var results = [];
	items.reduce(function (p, line) {
		var parts = line.split(',');
		return p.then(function () {
			return App.post('/optBtnAction/save', {funcPointId: fp, title: parts[0].trim(), optAuthCode: (parts[1] || '').trim()})
				.then(function (r) { results.push(parts[0] + ': ' + (r.success ? '成功' : r.msg)); });
		});
	}, Promise.resolve()).then(function () { App.show(results.join('; ')); load(); });
}
load();
</script>
</body>
</html>
