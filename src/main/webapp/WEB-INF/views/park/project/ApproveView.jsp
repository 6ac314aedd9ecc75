<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审批</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>审批：<span id="title"></span></h1>
<p>项目：<a href="${pageContext.request.contextPath}/projectAct/projectCompView?projectId=<c:out value="${projectId}"/>" id="project"><c:out value="${projectId}"/></a>
	<a id="report" style="display:none" href="${pageContext.request.contextPath}/projectAct/toReportView?projectId=<c:out value="${projectId}"/>">查看月报</a></p>
<h2>审批环节</h2>
<table id="steps" border="1"></table>
<h2>处理</h2>
<form id="handle" onsubmit="return false;">
	<p>处理意见<br><textarea name="OPINION" rows="3" cols="60"></textarea></p>
	<p id="buttons"><button onclick="handle('01')">通过</button> <button onclick="handle('02')">不通过</button> <button onclick="handle('03')">暂存意见</button></p>
</form>
<p id="msg"></p>
<p><a href="${pageContext.request.contextPath}/parkAct/index">返回项目管理</a></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
var processId = '<c:out value="${processId}"/>';
function handle(result) {
	var fields = {ID: processId, HANDLESTATUS: 0, RESULT: result, OPINION: document.getElementById('handle').elements.OPINION.value};
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: 'DM_APPROVAL_PROCESS', fields: fields}]})}).then(function (res) { App.show(res); load(); });
}
function load() {
	find('DM_APPROVAL_PROCESS', processId).then(function (step) {
		document.getElementById('buttons').style.display = step.HANDLESTATUS == 0 ? '' : 'none';
		if (step.HANDLESTATUS != 0) App.show('该环节已处理');
		document.getElementById('handle').elements.OPINION.value = step.OPINION || '';
		find('DM_APPROVAL_MAIN', step.APPROVALID).then(function (m) {
			document.getElementById('title').textContent = m.TITLE + (m.RESULT == 1 ? '（已通过）' : m.RESULT == 2 ? '（未通过）' : '');
			if (m.EVENTTYPE == 'REPORT_FOR_MONTH') document.getElementById('report').style.display = '';
		});
		App.grid('steps', '/queryDefAction/queryDatas', ['NODENAME', 'HANDLERORGNAME', 'HANDLERNAME', 'HANDLESTATUS', 'RESULT', 'OPINION', 'CREATETIME'],
			{code: 'PARK_APPROVAL_STEPS', searchData: JSON.stringify({APPROVALID: step.APPROVALID}), sortName: 'CREATETIME', sortOrder: 'asc', pageSize: 50});
	});
}
find('DM_PROJECT_INFO', '<c:out value="${projectId}"/>').then(function (p) {
	if (p && p.XMMC) document.getElementById('project').textContent = p.XMMC + ' ' + (p.XMBH || '');
});
load();
</script>
</body>
</html>
