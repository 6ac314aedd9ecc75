<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>存在问题</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>存在问题</h1>
<p>项目id：<c:out value="${projectId}"/>（已生效的办理情况中填报的问题）</p>
<table id="problems" border="1"></table>
<p><a href="${pageContext.request.contextPath}/projectAct/projectCompView?projectId=<c:out value="${projectId}"/>">项目详情</a></p>
<script>
App.grid('problems', '/projectAct/loadProblems', ['ym', 'jdmc', 'bljg', 'czwt'], {projectId: '<c:out value="${projectId}"/>'});
</script>
</body>
</html>
