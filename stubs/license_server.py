#!/usr/bin/env python3
"""Stand-in for the licence server that LicenseRepository talks to (LICENSE_API_URL).

It is not the real licence backend: it takes no payments and knows no purchases, so it always
refuses. Every activation or status check answers that no payment exists for the email, the
customer portal has no link, and checkout shows a page saying payments are unavailable. It checks
the requests the way the app sends them (JSON body with email and deviceId) and keeps the device
ids it has seen per email, so deactivation has something to free.

    python3 stubs/license_server.py [port]      (default 8787, listens on 127.0.0.1)
"""
import html
import json
import re
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PLANS = {"monthly", "quarterly", "yearly", "lifetime"}
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")
devices = {}  # email -> set of device ids that asked about it


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="application/json"):
        data = (json.dumps(body) if content_type == "application/json" else body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        query = urllib.parse.parse_qs(url.query)
        if url.path == "/pricing":
            # The real server prices by the caller's country; a loopback caller has none, so the
            # app falls back to the device country.
            return self.reply(200, {"country": None})
        if url.path == "/checkout":
            plan = query.get("plan", [""])[0]
            email = query.get("email", [""])[0]
            if plan not in PLANS or not EMAIL.match(email):
                return self.reply(400, "<h1>Unknown plan or invalid email</h1>", "text/html")
            page = (f"<h1>Checkout unavailable</h1><p>Plan {html.escape(plan)} for {html.escape(email)}: "
                    "this licence server stand-in takes no payments.</p>")
            return self.reply(200, page, "text/html")
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        try:
            length = int(self.headers.get("Content-Length", 0))
            body = json.loads(self.rfile.read(length) or b"{}")
            email = str(body["email"]).strip().lower()
            device = str(body["deviceId"])
        except (ValueError, KeyError, TypeError):
            return self.reply(400, {"error": "expected a JSON body with email and deviceId"})
        if not EMAIL.match(email):
            return self.reply(400, {"error": "invalid email"})
        path = urllib.parse.urlparse(self.path).path
        if path in ("/license/activate", "/license/status"):
            devices.setdefault(email, set()).add(device)
            return self.reply(200, {"active": False, "reason": "not_found"})
        if path == "/license/portal":
            return self.reply(200, {"error": "no subscription for this email"})
        if path == "/license/deactivate":
            devices.get(email, set()).discard(device)
            return self.reply(200, {"ok": True})
        self.reply(404, {"error": "not found"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    print(f"licence server stand-in (always refuses) on http://127.0.0.1:{port}/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
