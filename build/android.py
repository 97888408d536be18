#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources) after the AARs were copied.

1. unpacks each AAR of target/aars/main and patches its resources for aapt 1;
2. unpacks its classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
3. runs aapt on the app's resources and the libraries' ones: com.garvolia.R and target/resources.ap_;
4. writes each library's R class from its own R.txt with the app's ids;
5. writes the test_config.properties that points Robolectric at the manifest and the resources.
Usage: android.py PROJECT_DIR
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
unpacked = os.path.join(target, "aar-unpacked")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
gen = os.path.join(target, "generated-sources", "r")
symbols = os.path.join(target, "symbols")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.garvolia"


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.upper() == "META-INF/MANIFEST.MF":
                continue
            jar.extract(entry, dest)


def unpack_aar(path, dest_classes):
    name = os.path.basename(path)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(path) as aar:
            aar.extractall(out)
        patch_resources(os.path.join(out, "res"))
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.isfile(jar):
            unpack_jar(jar, dest_classes)
    return out


def patch_resources(res):
    if not os.path.isdir(res):
        return
    layout_ids = set()
    for xml in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(xml, encoding="utf-8") as f:
            text = f.read()
        folder = os.path.basename(os.path.dirname(xml))
        if folder.startswith("values"):
            # aapt 1 knows no <id> element, and refuses a format on a framework attribute.
            patched = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            patched = re.sub(r'<attr\b([^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*"[^>]*)>', r'<attr\1\2>', patched)
            patched = re.sub(r'<attr\b([^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"([^>]*)>', r'<attr\1\2>', patched)
            if patched != text:
                with open(xml, "w", encoding="utf-8") as f:
                    f.write(patched)
        elif folder.startswith("layout"):
            # Ids used with @id/ before the @+id/ that makes them are declared in a values file.
            layout_ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
    if layout_ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aapt1_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n")
            for name in sorted(layout_ids):
                f.write('  <item type="id" name="%s"/>\n' % name)
            f.write("</resources>\n")


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    table = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                table[(parts[0], parts[1], parts[2])] = parts[3].strip()
    return table


def write_library_r(package, names, app):
    lines = ["package %s;" % package, "", "public final class R {"]
    by_type = {}
    for key in sorted(names):
        if key in app:
            by_type.setdefault(key[1], []).append(key)
    for rtype, keys in sorted(by_type.items()):
        lines.append("  public static final class %s {" % rtype)
        for kind, _, name in keys:
            lines.append("    public static final %s %s = %s;" % (kind, name, app[(kind, rtype, name)]))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar")))
    main_names = {os.path.basename(p) for p in main_aars}
    libraries = [unpack_aar(p, classes) for p in main_aars]
    for p in sorted(glob.glob(os.path.join(target, "aars", "test", "*.aar"))):
        if os.path.basename(p) not in main_names:
            unpack_aar(p, test_classes)

    os.makedirs(gen, exist_ok=True)
    os.makedirs(symbols, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-S", os.path.join(base, "src", "main", "res")]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, "res")):
            command += ["-S", os.path.join(lib, "res")]
    command += ["-I", framework, "-J", gen, "--output-text-symbols", symbols,
                "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)

    app = read_symbols(os.path.join(symbols, "R.txt"))
    packages = {}
    for lib in libraries:
        r_txt = os.path.join(lib, "R.txt")
        lib_manifest = os.path.join(lib, "AndroidManifest.xml")
        if not (os.path.isfile(r_txt) and os.path.isfile(lib_manifest)):
            continue
        with open(lib_manifest, encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package != APP_PACKAGE:
            packages.setdefault(package, set()).update(read_symbols(r_txt).keys())
    for package, names in packages.items():
        write_library_r(package, names, app)

    assets = os.path.join(target, "assets")
    os.makedirs(assets, exist_ok=True)
    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
