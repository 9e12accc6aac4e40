#!/usr/bin/env python3
"""Stand-in for the app's config API (the real one isn't here), for runs and tests on this machine.

  python3 stubs/config_server.py PORT

GET /locate?mode=&brand=&version=&countryCode= answers the environment of the country from
config_data.json as ConfigResponse JSON ({server} in its URLs becomes this server's address);
an empty countryCode means the data's defaultCountry; a country the data doesn't list has no
access and gets 403 with an error body. GET /web/... serves a plain page for the URLs it hands out.
"""
import html
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/locate":
            self.locate(parse_qs(url.query, keep_blank_values=True))
        elif url.path.startswith("/web/"):
            page = "<html><body><h1>%s</h1></body></html>" % html.escape(url.path)
            self.send(200, page.encode(), "text/html; charset=utf-8")
        else:
            self.send_json(404, {"error": "Not found"})

    def locate(self, query):
        missing = [name for name in ("mode", "brand", "version") if not query.get(name, [""])[0]]
        if missing:
            self.send_json(400, {"error": "Missing parameters: " + ", ".join(missing)})
            return
        country = query.get("countryCode", [""])[0].strip().upper() or DATA["defaultCountry"]
        environment = DATA["countries"].get(country)
        if environment is None:
            self.send_json(403, {"error": "Access denied for country " + country})
            return
        server = "http://%s:%d" % self.server.server_address[:2]
        self.send_json(200, {key: value.replace("{server}", server) for key, value in environment.items()})

    def send_json(self, code, body):
        self.send(code, json.dumps(body).encode(), "application/json")

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1])
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "config_data.json")) as f:
        DATA = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Config API stand-in on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
