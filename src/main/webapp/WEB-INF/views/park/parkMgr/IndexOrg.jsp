<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>本机构园区</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>本机构园区</h1>
<c:choose>
<c:when test="${empty myOrgParkId}">
<p>本机构没有管理的园区（可在“园区与企业管理”中新增）。</p>
</c:when>
<c:otherwise>
<p>园区：<span id="park"></span>（id <c:out value="${myOrgParkId}"/>）</p>
<p><a href="${pageContext.request.contextPath}/parkAct/extInfoEditView?parkId=<c:out value="${myOrgParkId}"/>">年度信息</a>
	<a href="${pageContext.request.contextPath}/parkStatAct/compDataView?id=<c:out value="${myOrgParkId}"/>">项目统计</a>
	<a href="${pageContext.request.contextPath}/parkStatAct/parkStatDataView?id=<c:out value="${myOrgParkId}"/>">园区统计</a>
	<a href="${pageContext.request.contextPath}/parkAct/index">项目管理</a></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
find('DM_PARK_INFO', '<c:out value="${myOrgParkId}"/>').then(function (p) {
	document.getElementById('park').textContent = p && p.NAME ? p.NAME : '';
});
</script>
</c:otherwise>
</c:choose>
</body>
</html>
