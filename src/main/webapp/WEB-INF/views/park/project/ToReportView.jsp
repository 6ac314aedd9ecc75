<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>项目月报</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>项目月报：<span id="project"><c:out value="${projectId}"/></span></h1>
<p>报送年月 <input id="ym" size="8" onchange="load()"> <button onclick="load()">查看</button></p>
<h2>办理进度（本月）</h2>
<table id="biz" border="1"></table>
<c:if test="${editAble}">
<p><button onclick="del()">删除选中</button></p>
<form id="add" onsubmit="add(); return false;">
	进度名称 <input name="JDMC" required> 办理结果 <input name="BLJG"> 存在问题 <input name="CZWT" size="40">
	<button type="submit">添加</button>
</form>
<p><button onclick="report()">报送本月月报</button>（审核通过后本月数据生效）</p>
</c:if>
<h2>月报记录</h2>
<p>审批结果：01-待审核 02-通过 03-未通过</p>
<table id="reports" border="1"></table>
<p id="msg"></p>
<p><a href="${pageContext.request.contextPath}/parkAct/index">返回项目管理</a></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
var projectId = '<c:out value="${projectId}"/>';
var now = new Date();
document.getElementById('ym').value = now.getFullYear() + '-' + ('0' + (now.getMonth() + 1)).slice(-2);
function ym() { return document.getElementById('ym').value; }
function load() {
	App.grid('biz', '/queryDefAction/queryDatas', ['JDMC', 'BLJG', 'CZWT', 'SXZT', 'ID'],
		{code: 'DM_PROJECT_BIZPROCESS', searchData: JSON.stringify({PROJECTID: projectId, YM: ym()}), pageSize: 50});
	App.grid('reports', '/queryDefAction/queryDatas', ['YM', 'SPJG', 'BSDWID', 'CREATETIME', 'ID'],
		{code: 'DM_PROJECT_REPORTMONTH', searchData: JSON.stringify({PROJECTID: projectId}), sortName: 'YM', sortOrder: 'desc', pageSize: 50});
}
function add() {
	var fields = App.fields(document.getElementById('add'));
	fields.PROJECTID = projectId; fields.YM = ym(); fields.SXZT = 1;
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: 'DM_PROJECT_BIZPROCESS', fields: fields}]})}).then(function (res) { App.show(res); load(); });
}
function del() { App.post('/formDataAct/delByIds', {code: 'DM_PROJECT_BIZPROCESS', ids: App.checked('biz')}).then(function (res) { App.show(res); load(); }); }
function report() { App.post('/projectAct/reportProcess', {reportDate: ym(), projectId: projectId}).then(function (res) { App.show(res); load(); }); }
find('DM_PROJECT_INFO', projectId).then(function (p) {
	if (p && p.XMMC) document.getElementById('project').textContent = p.XMMC + ' ' + (p.XMBH || '');
});
load();
</script>
</body>
</html>
