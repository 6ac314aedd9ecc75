<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>组织机构</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>组织机构</h1>
<p><label><input type="checkbox" id="all" onchange="loadRoot()"> 显示全部顶级机构</label></p>
<ul id="tree"></ul>
<h2>选中机构 <span id="current"></span></h2>
<p><button onclick="go('pid=' + (sel ? sel.id : '-1'))">新增下级</button>
	<button onclick="go('pid=-1')">新增顶级</button>
	<button onclick="if (sel) go('id=' + sel.id)">编辑</button>
	<button onclick="if (sel) App.post('/orgAction/delOrg', {ids: sel.id}).then(function (r) { App.show(r); sel = null; loadRoot(); })">删除（含下属）</button>
	<button onclick="move(-1)">上移</button> <button onclick="move(1)">下移</button></p>
<h3>扩展属性</h3>
<table id="attrs" border="1"></table>
<form id="attr" onsubmit="saveAttr(); return false;">
	<input type="hidden" name="id">
	编码 <input name="extCode" required> 值 <input name="attrVal"> 显示名 <input name="attrViewName">
	类型 <select name="attrType"><option value="1">机构</option><option value="2">用户</option><option value="3">角色</option><option value="4">键值</option><option value="5">混合</option></select>
	<button type="submit">保存属性</button>
	<button type="button" onclick="App.post('/orgAction/delOrgExtAttrs', {ids: App.checked('attrs')}).then(function (r) { App.show(r); loadAttrs(); })">删除选中属性</button>
</form>
<h3>按id查询机构</h3>
<p><input id="ids" placeholder="id1,id2"> <button onclick="App.grid('found', '/orgAction/queryByIds', ['name', 'code', 'orgType', 'pid', 'id'], {ids: document.getElementById('ids').value})">查询</button></p>
<table id="found" border="1"></table>
<p id="msg"></p>
<script>
var sel = null;
function go(q) { location.href = App.ctx + '/orgAction/editView?' + q; }
function nodes(ul, list) {
	ul.innerHTML = '';
	(list || []).forEach(function (o) {
		var li = document.createElement('li');
		li.org = o;
		li.innerHTML = '<a href="#">[+]</a> <a href="#"></a> <ul></ul>';
		li.children[1].textContent = o.name + ' (' + (o.code || '') + ')';
		li.children[0].onclick = function () { expand(li); return false; };
		li.children[1].onclick = function () { select(li); return false; };
		ul.appendChild(li);
	});
}
function expand(li) {
	return App.post('/orgAction/queryOrgTreeNodes', {pid: li.org.id}).then(function (list) { nodes(li.children[2], list); });
}
function loadRoot() {
	var p = {pid: '-1'};
	if (document.getElementById('all').checked) p.startOrg = '-1';
	App.post('/orgAction/queryOrgTreeNodes', p).then(function (list) { nodes(document.getElementById('tree'), list); });
}
function select(li) {
	sel = li.org;
	sel.li = li;
	App.post('/orgAction/getOrg', {id: sel.id}).then(function (o) {
		document.getElementById('current').textContent = o.name + ' [' + o.id + '] 类型 ' + o.orgType + ' 上级 ' + o.pid;
	});
	loadAttrs();
}
function loadAttrs() {
	if (sel) App.grid('attrs', '/orgAction/loadOrgExtAttrs', ['extCode', 'attrVal', 'attrViewName', 'attrType', 'id'], {orgId: sel.id});
}
function saveAttr() {
	var p = App.fields(document.getElementById('attr'));
	p.orgId = sel.id;
	App.post('/orgAction/saveOrgExtAttr', p).then(function (r) { App.show(r); loadAttrs(); });
}
function move(step) {
	if (!sel) return;
	var ul = sel.li.parentNode, lis = Array.prototype.slice.call(ul.children), i = lis.indexOf(sel.li), j = i + step;
	if (j < 0 || j >= lis.length) return;
	lis.splice(j, 0, lis.splice(i, 1)[0]);
	var ids = lis.map(function (li) { return li.org.id; }).join(',');
	App.post('/orgAction/seqNodes', {ids: ids, pid: sel.pid}).then(function (r) {
		App.show(r);
		if (ul.parentNode.org) expand(ul.parentNode); else loadRoot();
	});
}
loadRoot();
</script>
</body>
</html>
