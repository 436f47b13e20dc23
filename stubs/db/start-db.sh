#!/bin/sh
# Stand-in for the Oracle database: a private MariaDB server in Oracle mode (see README).
# Initialises a datadir, starts mariadbd on a loopback port, creates the database and user,
# loads the Oracle dictionary views (stubs/db/oracle-dictionary.sql) and the schema
# (src/main/resources/schema.sql). Safe to run twice: returns at once when the server answers.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
PORT=${DB_PORT:-3307}
DIR=${DB_DIR:-/tmp/renletro-db}
DB=${DB_NAME:-renletro}
USER_NAME=${DB_USER:-renletro}
PASS=${DB_PASSWORD:-renletro}
SOCK=$DIR/mysqld.sock
CLI="mariadb --no-defaults -uroot -S $SOCK"
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
  apt-get install -y mariadb-server >/dev/null
fi
PATH=$PATH:/usr/sbin
if $CLI -e 'select 1' >/dev/null 2>&1; then exit 0; fi
if [ ! -d "$DIR/data/mysql" ]; then
  mkdir -p "$DIR/data"
  mariadb-install-db --no-defaults --datadir="$DIR/data" --user="$(id -un)" \
    --auth-root-authentication-method=normal --skip-test-db >"$DIR/install.log" 2>&1
  NEW=1
fi
mariadbd --no-defaults --datadir="$DIR/data" --socket="$SOCK" --port="$PORT" \
  --bind-address=127.0.0.1 --lower-case-table-names=1 \
  --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci --pid-file="$DIR/mysqld.pid" \
  --log-error="$DIR/error.log" --skip-log-bin --user="$(id -un)" >/dev/null 2>&1 &
i=0
until $CLI -e 'select 1' >/dev/null 2>&1; do
  i=$((i+1)); [ $i -gt 60 ] && { cat "$DIR/error.log"; exit 1; }; sleep 0.5
done
if [ -n "$NEW" ]; then
  $CLI -e "CREATE DATABASE $DB; CREATE USER '$USER_NAME'@'127.0.0.1' IDENTIFIED BY '$PASS';
    CREATE USER '$USER_NAME'@'localhost' IDENTIFIED BY '$PASS';
    GRANT ALL ON $DB.* TO '$USER_NAME'@'127.0.0.1'; GRANT ALL ON $DB.* TO '$USER_NAME'@'localhost';"
  $CLI "$DB" < "$ROOT/stubs/db/oracle-dictionary.sql"
  $CLI --init-command="SET sql_mode=ORACLE" "$DB" < "$ROOT/src/main/resources/schema.sql"
fi
