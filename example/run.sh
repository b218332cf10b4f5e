#!/bin/sh
# Starts the example under the loader agent, as the game starts under Fabric Loader. Build first (README).
set -e
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/example.classpath
mkdir -p target/example
cd target/example
exec java -javaagent:../../stubs/target/minecraft-standin-1.0.jar -cp "../classes:$(cat ../example.classpath)" ../../example/Example.java
