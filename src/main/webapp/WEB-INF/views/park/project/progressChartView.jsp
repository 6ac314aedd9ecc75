<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>办理进度</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>办理进度</h1>
<p>项目id：<c:out value="${projectId}"/>（各进度最新一期已生效的办理情况）</p>
<table id="progress" border="1"></table>
<p><a href="${pageContext.request.contextPath}/projectAct/projectCompView?projectId=<c:out value="${projectId}"/>">项目详情</a></p>
<script>
App.grid('progress', '/projectAct/loadTopBizProcessGroupByNodeName', ['jdmc', 'ym', 'bljg', 'czwt'], {projectId: '<c:out value="${projectId}"/>'});
</script>
</body>
</html>
