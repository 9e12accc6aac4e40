#!/usr/bin/env python3
"""Stand-in for the push API (its real server can't be had here). Keeps every POST under
/push/api/ (GET /push/api/_received lists them) and answers what the app's response handlers read,
computed from what it was sent and push_data.json. Usage: python3 push_server.py PORT"""
import hashlib, json, math, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "push_data.json")))
received = []
stats = {}
redeemed = set()


def km(lat1, lng1, lat2, lng2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lng2 - lng1)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 12742 * math.asin(math.sqrt(a))


def answer(name, body):
    if name == "mobile":
        key = DATA["apps"].get(body.get("package"))
        if not key:
            return 404, {"error": "unknown app"}
        seed = body["package"] + body.get("registrationId", "")
        return 200, {"app_key": key, "device_id": "dev-" + hashlib.sha1(seed.encode()).hexdigest()[:12]}
    if body.get("appKey") not in DATA["apps"].values():
        return 403, {"error": "unknown app key"}
    device = body.get("deviceId", "")
    if name == "locationsCheck":
        lat, lng = float(body["lat"]), float(body["lng"])
        return 200, {"locations": [l for l in DATA["locations"]
                                   if km(lat, lng, l["lat"], l["lng"]) <= DATA["check_radius_km"]]}
    if name == "inboxMobile":
        return 200, {"messages": DATA["inbox"]}
    if name == "inboxBadge":
        opened = {r["body"].get("actionId") for r in received
                  if r["path"] == "actionHit" and r["body"].get("deviceId") == device}
        return 200, {"badge": len([m for m in DATA["inbox"] if m["id"] not in opened])}
    if name == "actionRedeem":
        offer = DATA["actions"].get(body.get("actionId"))
        if offer is None:
            return 404, {"error": "unknown action"}
        done = (device, body["actionId"]) in redeemed
        redeemed.add((device, body["actionId"]))
        return 200, {"message": ("Already redeemed: " if done else "Redeemed: ") + offer}
    if name == "deviceStatistics":
        kept = stats.setdefault(device, {})
        new = {k: v for k, v in body.get("stats", {}).items() if kept.get(k) != v}
        kept.update(new)
        return 200, json.dumps(new) if new else ""
    return 200, {"received": len([r for r in received
                                  if r["path"] == name and r["body"].get("deviceId") == device])}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body):
        data = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/push/api/_received":
            return self.send(200, received)
        self.send(404, {"error": "not found"})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if not self.path.startswith("/push/api/"):
            return self.send(404, {"error": "not found"})
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            return self.send(400, {"error": "not JSON"})
        name = self.path[len("/push/api/"):]
        received.append({"path": name, "body": body})
        self.send(*answer(name, body))

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
