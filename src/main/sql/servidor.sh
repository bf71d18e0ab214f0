#!/bin/bash
# Arranca el servidor PostgreSQL 15 local en 127.0.0.1:5433 con la base ofinasi6c, su esquema
# y el cobrador que entra desde la app (usuario cobrador6, contrasena cobrador6).
set -e
B=/usr/lib/postgresql/15/bin D=/tmp/ofinasi6c-pg
[ "$(id -u)" = 0 ] && R="runuser -u postgres --"
if [ ! -d $D ]; then
  mkdir -p $D && { [ -z "$R" ] || chown postgres $D; }
  $R $B/initdb -D $D -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
fi
$R $B/pg_ctl status -D $D >/dev/null ||
  $R $B/pg_ctl start -w -s -D $D -l $D/log -o "-p 5433 -k /tmp -c listen_addresses=127.0.0.1"
Q="$B/psql -qX -h /tmp -p 5433 -U postgres -v ON_ERROR_STOP=1"
if [ -z "$($R $Q -tAc "select 1 from pg_database where datname = 'ofinasi6c'")" ]; then
  $R $Q -c "create role cobrador6 login password 'cobrador6'" -c "create database ofinasi6c owner cobrador6"
  $R $Q -d ofinasi6c -c "set role cobrador6" -f - < src/main/sql/ofinasi6c.sql
fi
