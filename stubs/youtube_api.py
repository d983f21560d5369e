#!/usr/bin/env python3
"""Stand-in for the YouTube Data API v3 (the calls YouTubeDataApiService makes).

Not Google's API: it answers search (type=channel), videos, channels and playlists look-ups from
the small data file beside it (youtube_data.json), checks the API key, counts quota per key and
day (search 100 units, look-ups 1, 10,000 a day) and answers API-shaped errors. Channel thumbnails
are plain one-colour squares it draws itself.

    python3 stubs/youtube_api.py [port] [api-key]   (defaults 8788 and stub-key; 127.0.0.1)
"""
import datetime
import json
import os
import struct
import sys
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "youtube_data.json")))
CHANNELS = {c["id"]: c for c in DATA["channels"]}
VIDEOS = {v["id"]: v for v in DATA["videos"]}
PLAYLISTS = {p["id"]: p for p in DATA["playlists"]}
COST = {"search": 100, "videos": 1, "channels": 1, "playlists": 1}
DAILY_UNITS = 10_000
API_KEY = "stub-key"
used = {}  # (key, day) -> units


def error(code, reason, message):
    return code, {"error": {"code": code, "message": message, "errors": [{"reason": reason, "message": message}]}}


def solid_png(rgb, size=88):
    row = b"\x00" + bytes(rgb) * size
    chunk = lambda kind, data: (struct.pack(">I", len(data)) + kind + data
                                + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def thumbnails(self, channel_id):
        url = f"http://{self.headers.get('Host')}/thumbnails/{channel_id}.png"
        return {size: {"url": url, "width": 88, "height": 88} for size in ("default", "medium", "high")}

    def channel_snippet(self, channel):
        return {"title": channel["title"], "description": channel["description"],
                "thumbnails": self.thumbnails(channel["id"])}

    def answer(self, resource, query):
        key = query.get("key", [""])[0]
        if not key:
            return error(403, "forbidden", "The request is missing a valid API key.")
        if key != API_KEY:
            return error(400, "keyInvalid", "API key not valid. Please pass a valid API key.")
        day = (key, datetime.datetime.now(datetime.timezone.utc).date())
        if used.get(day, 0) + COST[resource] > DAILY_UNITS:
            return error(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.")
        used[day] = used.get(day, 0) + COST[resource]
        ids = [i for i in ",".join(query.get("id", [])).split(",") if i]
        if resource == "search":
            if query.get("type", ["channel"])[0] != "channel":
                return error(400, "invalidSearchFilter", "Only type=channel is supported here.")
            words = query.get("q", [""])[0].lower().split()
            limit = int(query.get("maxResults", ["5"])[0])
            found = [c for c in CHANNELS.values() if words and all(w in c["title"].lower() for w in words)]
            items = [{"kind": "youtube#searchResult", "id": {"kind": "youtube#channel", "channelId": c["id"]},
                      "snippet": dict(self.channel_snippet(c), channelId=c["id"], channelTitle=c["title"])}
                     for c in found[:limit]]
        elif resource == "channels":
            items = [{"kind": "youtube#channel", "id": i, "snippet": self.channel_snippet(CHANNELS[i])}
                     for i in ids if i in CHANNELS]
        elif resource == "videos":
            items = [{"kind": "youtube#video", "id": i, "snippet": {
                "title": VIDEOS[i]["title"], "channelId": VIDEOS[i]["channelId"],
                "channelTitle": CHANNELS[VIDEOS[i]["channelId"]]["title"],
                "thumbnails": self.thumbnails(VIDEOS[i]["channelId"])}} for i in ids if i in VIDEOS]
        else:
            items = [{"kind": "youtube#playlist", "id": i,
                      "snippet": {"title": PLAYLISTS[i]["title"], "channelId": PLAYLISTS[i]["channelId"],
                                  "channelTitle": CHANNELS[PLAYLISTS[i]["channelId"]]["title"]},
                      "contentDetails": {"itemCount": len(PLAYLISTS[i]["videoIds"])}} for i in ids if i in PLAYLISTS]
        return 200, {"kind": f"youtube#{resource.rstrip('s')}ListResponse", "pageInfo": {"totalResults": len(items)}, "items": items}

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        if url.path.startswith("/thumbnails/") and url.path.endswith(".png"):
            channel = CHANNELS.get(url.path[len("/thumbnails/"):-len(".png")])
            if channel:
                return self.send(200, solid_png(channel["color"]), "image/png")
        resource = url.path.rsplit("/", 1)[-1]
        if url.path.startswith("/youtube/v3/") and resource in COST:
            code, body = self.answer(resource, urllib.parse.parse_qs(url.query))
        else:
            code, body = error(404, "notFound", "Not found.")
        self.send(code, json.dumps(body).encode(), "application/json; charset=utf-8")

    def send(self, code, data, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8788
    API_KEY = sys.argv[2] if len(sys.argv) > 2 else API_KEY
    print(f"YouTube Data API stand-in on http://127.0.0.1:{port}/youtube/v3/ (key {API_KEY})", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
