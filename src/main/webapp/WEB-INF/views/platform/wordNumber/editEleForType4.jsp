<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码要素：行政区划</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码要素：行政区划</h1>
<form id="eleForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="wnId"><input type="hidden" name="sn"><input type="hidden" name="type" value="4">
	<p>取参数 REGION_PARAM（无参数时取当前用户所属机构的行政区划代码）</p>
	<p><button type="submit">保存</button></p>
</form>
<%@ include file="ele.jspf" %>
</body>
</html>
