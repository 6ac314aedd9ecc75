<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码要素：字符</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码要素：字符</h1>
<form id="eleForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="wnId"><input type="hidden" name="sn"><input type="hidden" name="type" value="1">
	<p><label>文字 <input name="reg"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<%@ include file="ele.jspf" %>
</body>
</html>
