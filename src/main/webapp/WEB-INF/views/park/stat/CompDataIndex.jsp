<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>项目统计</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>项目统计</h1>
<p>园区 <select id="parkId" onchange="load()"><option value="">全部园区</option></select>（已入库项目的项目数、总投资）</p>
<h2>按建设阶段</h2>
<table id="stage" border="1"></table>
<h2>按新建/续建</h2>
<table id="xjxj" border="1"></table>
<h2>按资金国籍</h2>
<table id="zjgj" border="1"></table>
<script>
var start = '<c:out value="${param.id}"/>';
var cols = ['NAME', 'XMS', 'AMOUNT'];
function load() {
	var p = {id: document.getElementById('parkId').value};
	App.grid('stage', '/parkStatAct/loadAmountGroupByStage', cols, p);
	App.grid('xjxj', '/parkStatAct/loadAmountGroupByXJXJ', cols, p);
	App.grid('zjgj', '/parkStatAct/loadAmountGroupByZJGJ', cols, p);
}
App.post('/queryDefAction/queryDatas', {code: 'DM_PARK_INFO', pageSize: 100}).then(function (res) {
	var sel = document.getElementById('parkId');
	(res.rows || []).forEach(function (p) { sel.add(new Option(p.NAME, p.ID, false, p.ID == start)); });
	load();
});
</script>
</body>
</html>
