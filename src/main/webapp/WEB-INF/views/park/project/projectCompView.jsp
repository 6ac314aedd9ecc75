<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>项目详情</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>项目详情</h1>
<table id="project" border="1"></table>
<p><a href="${pageContext.request.contextPath}/projectAct/progressChartView?projectId=<c:out value="${projectId}"/>">办理进度</a>
	<a href="${pageContext.request.contextPath}/projectAct/problemAnalysisView?projectId=<c:out value="${projectId}"/>">存在问题</a>
	<a href="${pageContext.request.contextPath}/projectAct/toReportView?projectId=<c:out value="${projectId}"/>">月报</a>
	<a href="${pageContext.request.contextPath}/parkAct/index">返回项目管理</a></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
var labels = {XMBH: '项目编号', XMMC: '项目名称', XMLB: '项目类别', CYLB: '产业类别', ZTZ: '总投资（万元）', JSJD: '建设阶段', XJXJ: '新建/续建',
	ZJGJ: '资金国籍', XMSQZT: '项目申请状态', XMZZZT: '中止状态', XMSTOPSTATE: '终止状态', YXZT: '运行状态', ENTID: '所属企业', DATAORGID: '所属机构'};
find('DM_PROJECT_INFO', '<c:out value="${projectId}"/>').then(function (p) {
	document.getElementById('project').innerHTML = Object.keys(labels).map(function (k) {
		return '<tr><th>' + labels[k] + '</th><td>' + String(p && p[k] != null ? p[k] : '').replace(/</g, '&lt;') + '</td></tr>';
	}).join('');
});
</script>
</body>
</html>
