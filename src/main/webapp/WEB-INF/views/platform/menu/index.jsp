<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单管理</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>菜单管理</h1>
<table><tr>
<td style="vertical-align:top;width:280px">
	<p>字典编码 <input id="dicFlag" value="SYS_FLAG" size="10"> <button onclick="loadTree()">刷新</button></p>
	<ul id="tree"></ul>
</td>
<td style="vertical-align:top">
	<form id="search" onsubmit="search(); return false;">
		系统标识 <input name="sysFlag" value="PLATFORM" size="10"> 上级菜单id <input name="menuId" value="-1" size="20">
		名称 <input name="name" size="10"> 编码 <input name="code" size="10"> <button type="submit">查询</button>
	</form>
	<p><button onclick="down()">进入选中的下级</button> <button onclick="up()">返回上级</button>
		<button onclick="location.href = App.ctx + '/menuAction/addView?pid=' + encodeURIComponent(f().menuId) + '&sysFlag=' + encodeURIComponent(f().sysFlag)">新增</button>
		<button onclick="location.href = App.ctx + '/menuAction/editView?id=' + one()">编辑</button>
		<button onclick="App.post('/menuAction/delMenu', {ids: App.checked('menus')}).then(function (r) { App.show(r); search(); })">删除</button>
		<button onclick="location.href = App.ctx + '/menuAction/menuSortView?pid=' + encodeURIComponent(f().menuId) + '&sysFlag=' + encodeURIComponent(f().sysFlag)">排序</button>
		<button onclick="location.href = App.ctx + '/menuAction/export?sysFlag=' + encodeURIComponent(f().sysFlag)">导出本系统菜单</button></p>
	<table id="menus" border="1"></table>
	<p><button onclick="App.turn('menus', url, cols, -1)">上一页</button> <span id="menus-page"></span> <button onclick="App.turn('menus', url, cols, 1)">下一页</button></p>
	<form onsubmit="App.submit(this, '/menuAction/import').then(function (r) { App.show(r); search(); }); return false;">
		导入到系统 <input name="sysFlag" value="PLATFORM" size="10"> <input type="file" name="filedata" required> <button type="submit">导入</button>
	</form>
	<form onsubmit="byCode(this); return false;">
		按编码查菜单 <input name="code" required> <button type="submit">查询</button>
	</form>
</td></tr></table>
<pre id="msg"></pre>
<script>
var url = '/menuAction/queryMenuItemTreeGrid', cols = ['name', 'code', 'menuFucName', 'menuUrl', 'childrenSize', 'seqNum', 'id'], path = [];
function f() { return App.fields(document.getElementById('search')); }
function one() { return App.checked('menus').split(',')[0]; }
function search() {
	var p = f();
	document.getElementById('menus').page = 1;
	App.grid('menus', url, cols, {menuId: p.menuId, name: p.name, code: p.code});
}
function down() {
	var form = document.getElementById('search');
	path.push(form.elements.menuId.value);
	form.elements.menuId.value = one();
	search();
}
function up() {
	document.getElementById('search').elements.menuId.value = path.pop() || '-1';
	search();
}
function byCode(form) {
	App.post('/menuAction/getMenuByCode', {code: form.elements.code.value, sysFlag: f().sysFlag}).then(App.show);
}
/* 字典树：字典项(1) → 该系统的顶级菜单(2) → 下级菜单(3) */
function node(n) {
	var li = document.createElement('li'), a = document.createElement('a');
	a.href = '#';
	a.textContent = n.text + (n.nodeType === '1' ? ' [' + n.dataDicAttr + ']' : '');
	a.onclick = function () {
		if (n.nodeType === '1') document.getElementById('search').elements.sysFlag.value = n.dataDicAttr;
		else { document.getElementById('search').elements.menuId.value = n.id; search(); }
		if (li.querySelector('ul')) { li.removeChild(li.querySelector('ul')); return false; }
		var p = {dataDicAttrFlag: document.getElementById('dicFlag').value, nodeType: n.nodeType === '1' ? '1' : '2', pid: n.id,
			dataDicAttr: n.dataDicAttr || n.data.sysFlag};
		if (n.nodeType === '1') p.menupid = '-1';
		App.post('/menuAction/queryMenuTreeWithAttr', p).then(function (list) { li.appendChild(nodes(list)); });
		return false;
	};
	li.appendChild(a);
	return li;
}
function nodes(list) {
	var ul = document.createElement('ul');
	(Array.isArray(list) ? list : []).forEach(function (n) { ul.appendChild(node(n)); });
	return ul;
}
function loadTree() {
	App.post('/menuAction/queryMenuTreeWithAttr', {dataDicAttrFlag: document.getElementById('dicFlag').value}).then(function (list) {
		var tree = document.getElementById('tree');
		tree.innerHTML = '';
		tree.appendChild(nodes(list));
	});
}
loadTree();
search();
</script>
</body>
</html>
