<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择功能点</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>选择功能点</h1>
<form id="search" onsubmit="search(); return false;">
	名称 <input name="name"> 地址 <input name="url"> <button type="submit">查询</button>
</form>
<p><button onclick="pick()">选择</button></p>
<table id="fps" border="1"></table>
<p><button onclick="App.turn('fps', url, cols, -1)">上一页</button> <span id="fps-page"></span> <button onclick="App.turn('fps', url, cols, 1)">下一页</button></p>
<p id="msg"></p>
<script>
var url = '/funcPointAction/queryFuncPoints', cols = ['name', 'url', 'id'];
function search() {
	document.getElementById('fps').page = 1;
	App.grid('fps', url, cols, {filter: JSON.stringify(App.fields(document.getElementById('search')))});
}
// 把选中的功能点id填回打开本页的菜单表单
function pick() {
	var id = App.checked('fps').split(',')[0];
	var field = window.opener && window.opener.document.querySelector('[name=funcPointId]');
	if (field) { field.value = id; window.close(); } else App.show(id);
}
search();
</script>
</body>
</html>
