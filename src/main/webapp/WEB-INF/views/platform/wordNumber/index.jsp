<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="p" uri="/platform-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码规则</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码规则</h1>
<form id="searchForm" onsubmit="load(); return false;">
	<label>标识 <input name="code"></label> <label>名称 <input name="title"></label>
	<button type="submit">查询</button>
	<button type="button" onclick="location.href = App.ctx + '/wordNumberAct/editWordNumberView'">新增</button>
	<button type="button" onclick="edit()">修改</button>
	<button type="button" onclick="del()">删除</button>
</form>
<table id="wnGrid" border="1"></table>
<p><button onclick="App.turn('wnGrid', URL, COLS, -1)">上一页</button> <span id="wnGrid-page"></span>
	<button onclick="App.turn('wnGrid', URL, COLS, 1)">下一页</button></p>
<p id="msg"></p>

<h2>生成编号</h2>
<form method="post" action="${pageContext.request.contextPath}/wordNumberAct/indexView">
	<label>规则标识 <input name="key" value="<c:out value='${param.key}'/>"></label>
	<label><input type="checkbox" name="byOrg" value="true"> 按本机构的规则</label>
	<button type="submit">生成</button>
</form>
<c:if test="${not empty param.key}">
<p>新编号：<b id="newNumber"><p:wordNumber key="${param.key}" byOrg="${param.byOrg}"/></b></p>
</c:if>
<script>
var URL = '/wordNumberAct/loadWordNumGrid', COLS = ['code', 'title'];
function load() {
	document.getElementById('wnGrid').page = 1;
	App.grid('wnGrid', URL, COLS, App.fields(document.getElementById('searchForm')));
}
function edit() {
	var id = App.checked('wnGrid').split(',')[0];
	if (id) location.href = App.ctx + '/wordNumberAct/editWordNumberView?id=' + id;
}
function del() {
	var ids = App.checked('wnGrid');
	if (ids && confirm('删除选中的编码规则及其要素？')) App.post('/wordNumberAct/delByIds', {ids: ids}).then(App.show).then(load);
}
load();
</script>
</body>
</html>
