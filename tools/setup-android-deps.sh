#!/usr/bin/env bash
# Prepares a plain-Maven Android/Compose build (no Gradle, no AGP, no Android SDK). Run before `mvn test`.
#  0. installs Debian's aapt + android-framework-res if missing (needs root / apt);
#  1. writes a tiny Maven build extension (local.androidbuild:aar-as-jar:1.0) into the local
#     repository: it maps dependency <type>aar</type> to file extension "jar" and puts it on
#     the class path (androidx POMs declare some deps as type aar, others as plain jar);
#  2. resolves the project in a loop; every missing G:A:jar:V whose AAR the registry serves is
#     downloaded (through Maven) (kept next to the jar as A-V.aar: the build reads res/, R.txt, AndroidManifest.xml
#     from it) and its classes.jar (+ libs/*.jar) is installed as A-V.jar, marked local
#     ("A-V.jar>=" in _remote.repositories);
#  3. warns where Maven's nearest-wins picked a LOWER version than some dependency asks for
#     (Gradle would take the highest): pin those in <dependencyManagement>.
# Usage: tools/setup-android-deps.sh [-Dmaven.repo.local=DIR] [other mvn args]
set -euo pipefail
cd "$(dirname "$0")/.."
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
for a in "$@"; do case $a in -Dmaven.repo.local=*) REPO=${a#-Dmaven.repo.local=} ;; esac; done
mkdir -p "$REPO"; REPO=$(cd "$REPO" && pwd)
MVN=(mvn -B -Dmaven.repo.local="$REPO" "$@")

# --- 0. tools --------------------------------------------------------------------------------
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  echo "installing aapt + android-framework-res (Debian)"
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
for t in unzip python3; do command -v $t >/dev/null || { echo "ERROR: $t is required" >&2; exit 1; }; done

# --- 1. the aar -> jar artifact-handler extension ------------------------------------------------
EXT_DIR="$REPO/local/androidbuild/aar-as-jar/1.0"
if [ ! -f "$EXT_DIR/aar-as-jar-1.0.jar" ]; then
  mkdir -p "$EXT_DIR"
  python3 - "$EXT_DIR/aar-as-jar-1.0.jar" <<'PY'
import sys, zipfile
xml = """<?xml version="1.0" encoding="UTF-8"?>
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration><type>aar</type><extension>jar</extension><language>java</language>
    <addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>
"""
with zipfile.ZipFile(sys.argv[1], "w") as z:
    z.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n")
    z.writestr("META-INF/plexus/components.xml", xml)
PY
  cat > "$EXT_DIR/aar-as-jar-1.0.pom" <<'POM'
<?xml version="1.0" encoding="UTF-8"?>
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
  <groupId>local.androidbuild</groupId><artifactId>aar-as-jar</artifactId><version>1.0</version>
</project>
POM
  printf 'aar-as-jar-1.0.jar>=\naar-as-jar-1.0.pom>=\n' > "$EXT_DIR/_remote.repositories"
fi

# --- 2. resolve, installing the classes.jar of every AAR that Maven asks for as a jar ------------
fetch_aars() {   # $@ = G:A:jar:V ... : downloads each one's AAR into the local repository through Maven itself
  local tmp; tmp=$(mktemp -d); local deps="" pass m g a v
  for pass in plain release; do
    deps=""
    for m in "$@"; do
      IFS=: read -r g a _ v <<< "$m"
      [ -s "$REPO/${g//.//}/$a/$v/$a-$v.aar" ] || [ -s "$REPO/${g//.//}/$a/$v/$a-$v-release.aar" ] && continue
      deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      [ $pass = release ] && deps+="<classifier>release</classifier>"   # e.g. com.wireguard.android:tunnel
      deps+="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    [ -n "$deps" ] || break
    printf '<project><modelVersion>4.0.0</modelVersion><groupId>local.androidbuild</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>%s</dependencies></project>' "$deps" > "$tmp/pom.xml"
    mvn -B -q -f "$tmp/pom.xml" -Dmaven.repo.local="$REPO" dependency:resolve >/dev/null 2>&1 || true
  done
  rm -rf "$tmp"
}

install_aar_as_jar() {   # $1 = G:A:jar:V or G:A:jar:C:V (its AAR already fetched by fetch_aars)
  local IFS=:; set -- $1; local g=$1 a=$2 v c=""
  if [ $# -eq 5 ]; then c=$4; v=$5; else v=$4; fi
  local dir="$REPO/${g//.//}/$a/$v" sfx=${c:+-$c}
  local jar="$dir/$a-$v$sfx.jar" aar="$dir/$a-$v$sfx.aar"
  [ -s "$aar" ] || aar="$dir/$a-$v$sfx-release.aar"
  [ -s "$aar" ] || { echo "ERROR: $g:$a:$v${c:+:$c}: no jar and no aar in the registry" >&2; return 1; }
  python3 - "$aar" "$jar" <<'PY'
import io, os, sys, zipfile
aar, out = sys.argv[1], sys.argv[2]
seen = set()
with zipfile.ZipFile(aar) as z, zipfile.ZipFile(out + ".part", "w", zipfile.ZIP_DEFLATED) as o:
    names = z.namelist()
    for inner in ["classes.jar"] + sorted(n for n in names if n.startswith("libs/") and n.endswith(".jar")):
        if inner not in names: continue
        with zipfile.ZipFile(io.BytesIO(z.read(inner))) as j:
            for e in j.infolist():
                n = e.filename
                if n in seen or (n.upper().startswith("META-INF/") and n.upper().endswith((".SF", ".RSA", ".DSA"))):
                    continue
                seen.add(n); o.writestr(e, j.read(n))
    if not seen: o.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n")
os.replace(out + ".part", out)
PY
  rm -f "$jar.lastUpdated"
  local rr="$dir/_remote.repositories" name; name=$(basename "$jar")
  grep -qxF "$name>=" "$rr" 2>/dev/null || echo "$name>=" >> "$rr"
  echo "  $g:$a:$v${c:+:$c} <- classes.jar of $(basename "$aar")"
}

LOG=$(mktemp); TREE=$(mktemp); OWN=com.valtavo
trap 'rm -f "$LOG" "$TREE"' EXIT
ok=""
for round in $(seq 1 20); do
  # -fae and appendOutput: every module is resolved; the project's own modules (group $OWN) only
  # come from the reactor once it has compiled them, so they do not count as missing here
  if "${MVN[@]}" -fae dependency:tree -Dverbose -Dscope=test -DoutputFile="$TREE" -DappendOutput=true \
       dependency:resolve-plugins dependency:resolve >"$LOG" 2>&1; then ok=1; echo "dependencies resolved (round $round)"; break; fi
  all=$(grep -E 'Could not resolve dependencies|Could not find artifact|could not be resolved|Failure to find|was not found' "$LOG" \
            | sed -E 's/for project [^ ]+//g' \
            | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar(:[A-Za-z0-9_.-]+){1,2}' | sort -u || true)
  missing=$(grep -v "^$OWN:" <<< "$all" || true)
  if [ -z "$missing" ] && [ -n "$all" ]; then ok=1; echo "dependencies resolved (round $round)"; break; fi
  if [ -z "$missing" ]; then cat "$LOG" >&2; echo "ERROR: resolution failed for another reason (see above)" >&2; exit 1; fi
  echo "round $round: $(echo "$missing" | wc -l) jar(s) missing, taking them from AARs"
  fetch_aars $missing
  for m in $missing; do install_aar_as_jar "$m"; done
done
[ -n "$ok" ] || { echo "ERROR: still unresolved after 20 rounds" >&2; exit 1; }

# --- 3. nearest-wins downgrades ------------------------------------------------------------------
python3 - "$TREE" <<'PY'
import re, sys
def key(v): return [(0, int(p)) if p.isdigit() else (1, p) for p in re.split(r'[.-]', v)]
worst = {}
for line in open(sys.argv[1]):
    m = re.search(r'\(([^:\s(]+):([^:]+):[^:]+:(?:[^:]+:)?([^:]+):\w+ - omitted for conflict with ([^)\s]+)\)', line)
    if not m: continue
    g, a, asked, chosen = m.groups()
    if key(asked) > key(chosen) and (f"{g}:{a}" not in worst or key(asked) > key(worst[f"{g}:{a}"][0])):
        worst[f"{g}:{a}"] = (asked, chosen)
ignore = ("com.google.guava:listenablefuture", "org.jetbrains.kotlin:kotlin-stdlib-common", "org.jetbrains:annotations")
for ga, (asked, chosen) in sorted(worst.items()):
    if ga not in ignore:
        print(f"WARNING: {ga} resolved to {chosen} but {asked} is requested: pin it in <dependencyManagement>")
PY
