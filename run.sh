#!/bin/sh
# Starts a main class with every module of the build on the class path, for example
#   ./run.sh org.ralvovik.framework.boot.PluginRunner --list
# Build first (mvn -B install). The class path is cached in target/classpath.txt and made anew when a pom.xml changes.
root=$(cd "$(dirname "$0")" && pwd)
cache="$root/target/classpath.txt"
if [ ! -f "$cache" ] || [ -n "$(find "$root" -name pom.xml -newer "$cache")" ]; then
	mkdir -p "$root/target"
	modules=$(sed -n 's:.*<module>\(.*\)</module>.*:\1:p' "$root/pom.xml")
	if ! mvn -B -q -f "$root/pom.xml" dependency:build-classpath -DincludeScope=runtime -Dmdep.regenerateFile=true -Dmdep.outputFile=target/dependencies.txt >&2; then
		echo "run.sh: could not resolve the dependencies; build first with mvn -B install" >&2
		exit 1
	fi
	# The modules' own classes first; their jars from the local repository are left out.
	{
		for m in $modules; do printf '%s\n' "$root/$m/target/classes"; done
		for m in $modules; do tr ':' '\n' < "$root/$m/target/dependencies.txt"; echo; done | grep -v -e '/org/ralvovik/' -e '^$' -e '\.pom$' | sort -u
	} | paste -sd: - > "$cache"
fi
exec java -cp "$(cat "$cache")" "$@"
