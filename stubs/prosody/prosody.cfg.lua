-- Stand-in for the app's chat server: a local Prosody for the tests, the start example and CI.
-- The app connects to PrinenixConstants.SERVERURL:5222 (127.0.0.1 in runs) and Smack takes that
-- host as the XMPP domain, so the accounts live on VirtualHost "127.0.0.1".
-- Start: stubs/prosody/start (starts it unless it already answers on 127.0.0.1:5222, then waits for it).

-- CI runs as root, which Prosody refuses without this.
run_as_root = true
pidfile = "/tmp/prosody-prinenix/prosody.pid"
data_path = "/tmp/prosody-prinenix"
certificates = "/tmp/prosody-prinenix"
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

modules_enabled = { "roster", "saslauth", "disco", "register" }
modules_disabled = { "s2s" }

authentication = "internal_hashed"
-- Accounts and rosters are kept in memory, as the stand-in web service keeps its users: a restart
-- starts over with none.
storage = "memory"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "127.0.0.1"
