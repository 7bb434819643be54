#!/usr/bin/env python3
"""Android step of the Maven build (generate-sources).

Maven resolves the AARs but puts none on a class path, and it has no Android resource compiler. This script:
unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes), links the app's and the
libraries' resources with Debian's aapt into target/resources.ap_, writes the app's R and each library package's R
(names from the AAR's R.txt, values from the app's R) and Robolectric's test_config.properties.

After compilation (process-classes), `resources.py --restore PROJECT_DIR TARGET_DIR` puts back the library classes
that the first commit's copies of library files (com/google/android/material/internal/*) compiled over, so that
the libraries run with their own classes.

usage: resources.py PROJECT_DIR TARGET_DIR ANDROID_ALL_JAR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.dranevo.labolsa'
# The first commit carries material's drawable table as its own class (com/google/android/material/R$drawable.java).
OWN_TABLES = {('com.google.android.material', 'drawable')}

restore = sys.argv[1] == '--restore'
if restore:
    del sys.argv[1]
root = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2])
android_all = sys.argv[3] if len(sys.argv) > 3 else None
work = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources', 'r')


def unpack_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/MANIFEST') or name.endswith(('.SF', '.RSA', '.DSA')):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(name))


def unpack_aar(aar, classes_dir):
    """Classes into classes_dir; res, R.txt and the manifest's package into work/<name>. Returns (package, dir)."""
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(work, name)
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                path = os.path.join(dest, entry.replace('/', '_'))
                with open(path, 'wb') as f:
                    f.write(z.read(entry))
                unpack_jar(path, classes_dir)
            elif entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                if entry.endswith('/'):
                    continue
                out = os.path.join(dest, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(z.read(entry))
    package = re.search(r'package="([^"]+)"', open(os.path.join(dest, 'AndroidManifest.xml')).read()).group(1)
    return package, dest


def rewrite_for_aapt1(res_dirs):
    """Copies of library res files use some aapt2-only syntax; rewrite it to what aapt 1 reads."""
    macros = {}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
            if os.path.basename(os.path.dirname(path)).startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<dimen name="([^"]+)">([\d.]+)%</dimen>',
                             r'<item name="\1" type="dimen" format="fraction">\2%</item>', new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def framework_extension(res_dirs):
    """A resource package named android that declares, at their real ids, the public attrs and colours newer than
    Debian's framework-res (API 29) which the libraries use. Returns its path."""
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r'spec resource 0x\w+ android:((?:attr|color)/\w+)', dump))
    wanted = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            text = open(path, encoding='utf-8').read()
            wanted.update('attr/' + n for n in re.findall(r'(?:android:|\?android:attr/|\?android:)(\w+)', text))
            wanted.update('color/' + n for n in re.findall(r'@android:color/(\w+)', text))
    missing = sorted(w for w in wanted - known)
    ids = {}
    for kind in ('attr', 'color'):
        out = subprocess.run(['javap', '-constants', '-classpath', android_all, 'android.R$' + kind],
                             capture_output=True, text=True).stdout
        for name, value in re.findall(r'static final int (\w+) = (-?\d+);', out):
            ids[kind + '/' + name] = int(value)
    ext = os.path.join(work, 'android-extension')
    shutil.rmtree(ext, ignore_errors=True)
    os.makedirs(os.path.join(ext, 'res', 'values'))
    decl, public = [], []
    for item in missing:
        if item not in ids:
            continue
        kind, name = item.split('/')
        if kind == 'attr':
            decl.append(f'  <attr name="{name}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>')
        else:
            decl.append(f'  <color name="{name}">#ff000000</color>')
        public.append(f'  <public type="{kind}" name="{name}" id="0x{ids[item]:08x}"/>')
    with open(os.path.join(ext, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(decl + public) + '\n</resources>\n')
    with open(os.path.join(ext, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(ext, 'android-extension.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(ext, 'AndroidManifest.xml'),
                    '-S', os.path.join(ext, 'res'), '-I', FRAMEWORK, '-F', apk], check=True)
    return apk


def read_r(path):
    """{(type, name): 'value text'} from an R.java that aapt wrote."""
    values = {}
    for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', open(path).read(), re.S):
        for name, value in re.findall(r'public static final int(?:\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);', body, re.S):
            values[(cls, name)] = value
    return values


def write_library_r(package, r_txt, app_values):
    types = {}
    for line in open(r_txt):
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in app_values:
            types.setdefault(parts[1], []).append((parts[0], parts[2]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind, fields in sorted(types.items()):
        if (package, kind) in OWN_TABLES:
            continue
        lines.append('  public static final class %s {' % kind)
        for java_type, name in fields:
            lines.append('    public static %s %s = %s;' % (java_type, name, app_values[(kind, name)]))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w').write('\n'.join(lines) + '\n')


def main():
    os.makedirs(work, exist_ok=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    main_aars = sorted(glob.glob(os.path.join(target, 'aars', '*.aar')))
    main_names = {os.path.basename(a) for a in main_aars}
    libraries = [unpack_aar(aar, classes) for aar in main_aars]
    for aar in sorted(glob.glob(os.path.join(target, 'aars-test', '*.aar'))):
        if os.path.basename(aar) not in main_names:
            unpack_aar(aar, test_classes)
    res_dirs = [os.path.join(d, 'res') for _, d in libraries if os.path.isdir(os.path.join(d, 'res'))]
    rewrite_for_aapt1(res_dirs)
    app_res = os.path.join(root, 'src', 'main', 'res')
    extension = framework_extension(res_dirs + [app_res])
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', app_res]
    for res in res_dirs:
        command += ['-S', res]
    command += ['-I', FRAMEWORK, '-I', extension, '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(command, check=True)
    app_values = read_r(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'))
    for package, d in libraries:
        r_txt = os.path.join(d, 'R.txt')
        if package != APP_PACKAGE and os.path.exists(r_txt) and os.path.getsize(r_txt):
            write_library_r(package, r_txt, app_values)
    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
        f.write('android_merged_assets=%s\n' % os.path.join(root, 'src', 'main', 'assets'))


def restore_library_classes():
    classes = os.path.join(target, 'classes')
    for aar in glob.glob(os.path.join(work, '*', 'classes.jar')):
        with zipfile.ZipFile(aar) as jar:
            for name in jar.namelist():
                source = os.path.join(root, 'src', 'main', 'java', name.split('$')[0].replace('.class', '') + '.java')
                if name.endswith('.class') and os.path.exists(source):
                    with open(os.path.join(classes, name), 'wb') as f:
                        f.write(jar.read(name))


restore_library_classes() if restore else main()
