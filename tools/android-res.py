#!/usr/bin/env python3
"""The Android step of the Maven build, which has no Android SDK or Gradle here.

Run by exec-maven-plugin at generate-sources with the project's root and its target folder.
- The AARs that maven-dependency-plugin copied to target/aar/main (compile and runtime) and
  target/aar/test (all) are unpacked: their classes into target/classes, test-only ones into
  target/test-classes, their resources into target/android-res/aars with the small rewrites
  that Debian's aapt v1 needs.
- aapt makes R.java in the app's package, R.txt and the resource APK from
  src/main/AndroidManifest.xml and src/main/res merged with the AARs' resources.
- Each library package gets an R of its own, with the names of its R.txt and the app's values.
- Robolectric's test_config.properties points at the manifest and the resource APK.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
# Overlay order: the app's own res wins, then these, then the other AARs.
FIRST_AARS = ('material', 'appcompat', 'appcompat-resources')

root, target = sys.argv[1], sys.argv[2]
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
app_res = os.path.join(root, 'src/main/res')
app_assets = os.path.join(root, 'src/main/assets')
work = os.path.join(target, 'android-res')
gen = os.path.join(target, 'generated-sources/r')


def aar_name(file_name):
    return re.sub(r'-\d[\w.\-]*\.aar$', '', file_name)


def aars(kind):
    folder = os.path.join(target, 'aar', kind)
    if not os.path.isdir(folder):
        return {}
    return {f: os.path.join(folder, f) for f in sorted(os.listdir(folder)) if f.endswith('.aar')}


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.endswith('module-info.class'):
                continue
            # Old AARs ship their R: the build makes each library's R with the merged values.
            if re.search(r'(^|/)R(\$\w+)?\.class$', name):
                continue
            if name.startswith('META-INF/') and not name.endswith('.kotlin_module'):
                continue
            out = os.path.join(dest, name)
            # Only what is missing: the compiler may have removed a class that a stale source once made.
            if os.path.isfile(out) and os.path.getsize(out) == entry.file_size:
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(entry))


def unpack_classes(files, dest):
    for path in files.values():
        with zipfile.ZipFile(path) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(aar.read(entry), dest)


def rewrite_values(text):
    # Newer tools accept <id name="x"/>; aapt v1 wants an item of type id.
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    # A styleable may not give a framework attribute a format (constraintlayout's Transform).
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    return text


def unpack_resources(files):
    """Returns [(name, res folder, package, R.txt path)] of the AARs that have resources."""
    out = []
    for file_name, path in files.items():
        name = aar_name(file_name)
        dest = os.path.join(work, 'aars', file_name[:-len('.aar')])
        shutil.rmtree(dest, ignore_errors=True)
        package = None
        with zipfile.ZipFile(path) as aar:
            for entry in aar.infolist():
                n = entry.filename
                if entry.is_dir():
                    continue
                if n == 'AndroidManifest.xml':
                    m = re.search(r'package="([^"]+)"', aar.read(n).decode('utf-8'))
                    package = m.group(1) if m else None
                elif n == 'R.txt' or n.startswith('res/'):
                    data = aar.read(n)
                    if n.startswith('res/values') and n.endswith('.xml'):
                        data = rewrite_values(data.decode('utf-8')).encode('utf-8')
                    target_file = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(target_file), exist_ok=True)
                    with open(target_file, 'wb') as f:
                        f.write(data)
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) or os.path.isfile(os.path.join(dest, 'R.txt')):
            out.append((name, res, package, os.path.join(dest, 'R.txt')))
    out.sort(key=lambda a: (FIRST_AARS.index(a[0]) if a[0] in FIRST_AARS else len(FIRST_AARS), a[0]))
    return out


def declare_ids(res_folders, dest):
    """One values file declaring every @+id, so that forward @id references resolve."""
    ids = set()
    for folder in res_folders:
        for base, _, names in os.walk(folder):
            for n in names:
                if n.endswith('.xml'):
                    with open(os.path.join(base, n), encoding='utf-8', errors='replace') as f:
                        ids.update(re.findall(r'@\+id/([\w.]+)', f.read()))
    os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
    with open(os.path.join(dest, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write(f'  <item type="id" name="{i}"/>\n')
        f.write('</resources>\n')


def read_symbols(path):
    """R.txt lines: '<int|int[]> <type> <name> <value>'."""
    symbols = {}
    if not os.path.isfile(path):
        return symbols
    with open(path) as f:
        for line in f:
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, values, dest):
    by_type = {}
    for (rtype, name) in sorted(names):
        if (rtype, name) in values:
            by_type.setdefault(rtype, []).append((name,) + values[(rtype, name)])
    folder = os.path.join(dest, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for rtype, entries in by_type.items():
            f.write(f'  public static final class {rtype} {{\n')
            for name, java_type, value in entries:
                f.write(f'    public static final {java_type} {name} = {value};\n')
            f.write('  }\n')
        f.write('}\n')


def fingerprint(paths):
    h = hashlib.sha256()
    for p in paths:
        for base, dirs, names in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            dirs.sort()
            for n in sorted(names):
                full = os.path.join(base, n)
                if os.path.isfile(full):
                    st = os.stat(full)
                    h.update(f'{full}:{st.st_size}:{st.st_mtime_ns}\n'.encode())
    h.update(open(__file__, 'rb').read())
    return h.hexdigest()


def main():
    main_aars = aars('main')
    test_only = {k: v for k, v in aars('test').items() if k not in main_aars}
    unpack_classes(main_aars, os.path.join(target, 'classes'))
    unpack_classes(test_only, os.path.join(target, 'test-classes'))

    apk = os.path.join(work, 'resources.ap_')
    stamp = os.path.join(work, 'stamp')
    inputs = [manifest, app_res, app_assets] + list(main_aars.values())
    print_ = fingerprint(inputs)
    if not (os.path.isfile(stamp) and open(stamp).read() == print_ and os.path.isfile(apk) and os.path.isdir(gen)):
        os.makedirs(work, exist_ok=True)
        libs = unpack_resources(main_aars)
        ids_res = os.path.join(work, 'ids')
        lib_res = [res for _, res, _, _ in libs if os.path.isdir(res)]
        own_res = [app_res] if os.path.isdir(app_res) else []
        declare_ids(own_res + lib_res, ids_res)
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK_RES, '-J', gen, '--output-text-symbols', work, '-F', apk]
        for res in own_res + [ids_res] + lib_res:
            cmd += ['-S', res]
        if os.path.isdir(app_assets):
            cmd += ['-A', app_assets]
        result = subprocess.run(cmd, capture_output=True, text=True)
        if result.returncode != 0:
            sys.stderr.write(result.stdout + result.stderr)
            sys.exit('aapt failed')
        values = read_symbols(os.path.join(work, 'R.txt'))
        app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        per_package = {}
        for _, _, package, r_txt in libs:
            if package and package != app_package:
                per_package.setdefault(package, set()).update(read_symbols(r_txt).keys())
        for package, names in per_package.items():
            write_r(package, names, values, gen)
        with open(stamp, 'w') as f:
            f.write(print_)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n'
                f'android_resource_apk={apk}\n'
                f'android_custom_package={app_package}\n')


main()
