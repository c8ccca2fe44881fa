#!/bin/bash
# Makes the stand-in game server's key pair and certificate for www.wordgame.example, and a trust
# store holding the JDK's CAs plus that certificate (the tests' JVM trusts it, see the pom's
# argLine). Run by Maven in generate-resources from the project folder, making only what is
# missing; $1 is the JDK's home (keytool and lib/security/cacerts).
set -e
dir=target/wordgame-server
keytool=$1/bin/keytool
mkdir -p $dir
if [ ! -f $dir/server.p12 ]; then
	rm -f $dir/truststore.p12
	"$keytool" -genkeypair -keystore $dir/server.p12 -storetype PKCS12 -storepass wordgame \
		-alias server -keyalg RSA -keysize 2048 -validity 3650 \
		-dname CN=www.wordgame.example -ext san=dns:www.wordgame.example
fi
if [ ! -f $dir/truststore.p12 ]; then
	"$keytool" -exportcert -keystore $dir/server.p12 -storepass wordgame -alias server -file $dir/server.crt
	# keytool names every CA it copies; that list is shown only when the copy fails.
	out=$("$keytool" -importkeystore -noprompt -srckeystore "$1/lib/security/cacerts" -srcstorepass changeit \
		-destkeystore $dir/truststore.p12 -deststoretype PKCS12 -deststorepass changeit 2>&1) || { echo "$out"; exit 1; }
	"$keytool" -importcert -noprompt -keystore $dir/truststore.p12 -storepass changeit \
		-alias wordgame-server -file $dir/server.crt
fi
