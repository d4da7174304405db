#!/usr/bin/env python3
"""Stand-in for the Leaf web site (games.example/leaf/) and the address check
(ipcheck.example/ipaddress.pl), which these machines cannot reach.

addserver.pl keeps each public server that LeafSettings posts (ipaddress,
localaddress, port, name), removeserver.pl drops it again, servers.html lists
the kept ones a line each, and ipaddress.pl answers with the address that the
request came from. Port 80 unless another is given."""
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

servers = {}  # (ipaddress, localaddress, port) -> name


class Handler(BaseHTTPRequestHandler):
    def reply(self, text):
        data = text.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/html")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/ipaddress.pl":
            self.reply(self.client_address[0] + "\n")
        elif self.path == "/leaf/servers.html":
            self.reply("".join("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n" % (key + (name,))
                               for key, name in list(servers.items())))
        else:
            self.send_error(404)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        key = tuple(form.get(field, [""])[0] for field in ("ipaddress", "localaddress", "port"))
        if self.path == "/leaf/addserver.pl":
            servers[key] = form.get("name", [""])[0]
        elif self.path == "/leaf/removeserver.pl":
            servers.pop(key, None)
        else:
            return self.send_error(404)
        self.reply("ok\n")


ThreadingHTTPServer(("", int(sys.argv[1]) if len(sys.argv) > 1 else 80), Handler).serve_forever()
