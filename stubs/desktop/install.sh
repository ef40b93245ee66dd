#!/bin/sh
# Registers record-uri (a stand-in, see README) as this user's handler for web pages, mail and
# PDF files, in $XDG_DATA_HOME/applications and $XDG_CONFIG_HOME/mimeapps.list.
# java.awt.Desktop on Linux needs GTK 3, gvfs and a D-Bus session before it offers BROWSE and MAIL.
set -e
here=$(cd "$(dirname "$0")" && pwd)
data=${XDG_DATA_HOME:-$HOME/.local/share}/applications
conf=${XDG_CONFIG_HOME:-$HOME/.config}
types="x-scheme-handler/http x-scheme-handler/https x-scheme-handler/mailto application/pdf text/html"
mkdir -p "$data" "$conf"
{
	echo "[Desktop Entry]"
	echo "Type=Application"
	echo "Name=Record URI (stand-in browser and mail client)"
	echo "Exec=$here/record-uri %u"
	echo "MimeType=$(echo $types | tr ' ' ';');"
} > "$data/record-uri.desktop"
{
	echo "[Default Applications]"
	for t in $types; do echo "$t=record-uri.desktop"; done
} > "$conf/mimeapps.list"
