<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>功能点</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>功能点</h1>
<form id="search" onsubmit="search(); return false;">
	名称 <input name="name"> 地址 <input name="url"> <button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/funcPointAction/addView'">新增</button>
	<button onclick="location.href = App.ctx + '/funcPointAction/editView?id=' + one()">编辑</button>
	<button onclick="App.post('/funcPointAction/delFuncPoint', {ids: App.checked('fps')}).then(function (r) { App.show(r); search(); })">删除</button>
	<button onclick="location.href = App.ctx + '/optAuthAction/addByBatchView?id=' + one()">操作权限</button>
	<button onclick="location.href = App.ctx + '/optBtnAction/addByBatchView?funcPointId=' + one()">操作按钮</button>
	<button onclick="location.href = App.ctx + '/funcPointAction/listForRoleView'">角色授权</button>
	<button onclick="location.href = App.ctx + '/funcPointAction/export?ids=' + encodeURIComponent(App.checked('fps'))">导出选中</button></p>
<table id="fps" border="1"></table>
<p><button onclick="App.turn('fps', url, cols, -1)">上一页</button> <span id="fps-page"></span> <button onclick="App.turn('fps', url, cols, 1)">下一页</button></p>
<form onsubmit="App.submit(this, '/funcPointAction/import').then(function (r) { App.show(r); search(); }); return false;">
	导入 <input type="file" name="filedata" required> <button type="submit">导入</button>
</form>
<p id="msg"></p>
<script>
var url = '/funcPointAction/queryFuncPoints', cols = ['name', 'url', 'id'];
function one() { return App.checked('fps').split(',')[0]; }
function search() {
	document.getElementById('fps').page = 1;
	App.grid('fps', url, cols, {filter: JSON.stringify(App.fields(document.getElementById('search')))});
}
search();
</script>
</body>
</html>
