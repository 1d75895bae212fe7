-- Config for Debian's prosody, the real XMPP server of the tests (data in $STUB_DIR)
data_path = os.getenv("STUB_DIR")
run_as_root = true; daemonize = false; c2s_ports = { 5222 }; c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = false; allow_unencrypted_plain_auth = true; allow_registration = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "register", "disco", "posix" }
modules_disabled = { "s2s", "tls" }
VirtualHost "chat-server.example"
VirtualHost "gmail.com"
VirtualHost "chat.gizmoproject.com"
