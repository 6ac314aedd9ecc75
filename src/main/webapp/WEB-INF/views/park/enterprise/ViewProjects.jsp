<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>企业项目</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>企业项目</h1>
<p>企业 <select id="entid" onchange="load()"></select></p>
<h2>企业的项目</h2>
<table id="mine" border="1"></table>
<h2>全部项目</h2>
<p><button onclick="bind()">把选中项目归属该企业</button></p>
<table id="projects" border="1"></table>
<p><button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, -1)">上一页</button> <span id="projects-page"></span>
	<button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, 1)">下一页</button></p>
<p id="msg"></p>
<script>
var start = '<c:out value="${param.entid}"/>';
var cols = ['XMBH', 'XMMC', 'XMSQZT', 'ENTID', 'ID'];
function entid() { return document.getElementById('entid').value; }
function load() {
	App.grid('mine', '/queryDefAction/queryDatas', cols, {code: 'DM_PROJECT_INFO', searchData: JSON.stringify({ENTID: entid() || '-'}), pageSize: 100});
	App.grid('projects', '/queryDefAction/queryDatas', cols, {code: 'DM_PROJECT_INFO'});
}
function bind() { App.post('/enterpriseAct/bindProjects', {ids: App.checked('projects'), entid: entid()}).then(function (res) { App.show(res); load(); }); }
App.post('/queryDefAction/queryDatas', {code: 'DM_ENTERPRISE_INFO', pageSize: 100}).then(function (res) {
	var sel = document.getElementById('entid');
	(res.rows || []).forEach(function (e) { sel.add(new Option(e.NAME, e.ID, false, e.ID == start)); });
	load();
});
</script>
</body>
</html>
