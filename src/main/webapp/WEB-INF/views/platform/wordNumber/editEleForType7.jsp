<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码要素：类型7</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码要素：类型7</h1>
<p>类型7没有要素解析器，不能保存或生成。</p>
<form id="eleForm">
	<input type="hidden" name="id"><input type="hidden" name="wnId">
	<p><label>类型 <input name="type" readonly></label> <label>规则 <input name="reg" readonly></label> <label>序号 <input name="sn" readonly></label></p>
</form>
<%@ include file="ele.jspf" %>
</body>
</html>
