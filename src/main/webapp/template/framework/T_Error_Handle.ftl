<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>错误</title></head>
<body>
<h1>${(message!"")?html}</h1>
<pre>${(detail!"")?html}</pre>
</body>
</html>
