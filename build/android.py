#!/usr/bin/env python3
"""Build step called by pom.xml (phase generate-sources): what the Android Gradle plugin would do.

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
class path (target/classes, as in an APK), runs Debian's aapt on the app's and the libraries'
resources (R.java and target/app.ap_), compiles R with a subclassing R for each library package,
generates view bindings from the app's layouts, and writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = BASE + '/target'
APP = 'telsanix.taxi.isq'
CLASSES, TEST_CLASSES = T + '/classes', T + '/test-classes'
GEN = T + '/generated-sources/r'
BINDINGS = T + '/generated-sources/bindings'
MANIFEST, RES = BASE + '/src/main/AndroidManifest.xml', BASE + '/src/main/res'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def unpack_jar(jar, into):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.endswith('/') and not n.endswith('module-info.class'):
                z.extract(n, into)


def fix_library_res(res):
    """Four rewrites that let aapt 1 read modern library resources."""
    for f in glob.glob(res + '/*/*.xml'):
        folder = os.path.basename(os.path.dirname(f))
        text = open(f, encoding='utf-8').read()
        new = text
        if folder.startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if folder.startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        new = new.replace('android:lStar=', 'app:lStar=') if 'xmlns:app=' in new else new.replace(' android:lStar="', ' lStar="')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def unpack_aars(folder, classes):
    packages, res_dirs = set(), []
    for aar in sorted(glob.glob(folder + '/*.aar')):
        out = T + '/aar/' + os.path.basename(aar)[:-4]
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [out + '/classes.jar'] + glob.glob(out + '/libs/*.jar'):
                if os.path.exists(jar):
                    unpack_jar(jar, classes)
            if os.path.isdir(out + '/res'):
                fix_library_res(out + '/res')
        if os.path.isdir(out + '/res') and os.listdir(out + '/res'):
            res_dirs.append(out + '/res')
        if os.path.exists(out + '/AndroidManifest.xml'):
            packages.add(ET.parse(out + '/AndroidManifest.xml').getroot().get('package'))
    return packages, res_dirs


def aapt(res_dirs):
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-J', GEN, '-F', T + '/app.ap_']
    for r in ([RES] if os.path.isdir(RES) else []) + res_dirs:
        cmd += ['-S', r]
    subprocess.run(cmd, check=True)
    r_java = GEN + '/' + APP.replace('.', '/') + '/R.java'
    text = open(r_java).read().replace('public static final class', 'public static class')
    open(r_java, 'w').write(text)
    return re.findall(r'public static class (\w+)', text)


def library_r(packages, nested):
    for p in sorted(packages - {APP, None}):
        d = GEN + '/' + p.replace('.', '/')
        os.makedirs(d, exist_ok=True)
        body = ''.join(f'    public static class {n} extends {APP}.R.{n} {{}}\n' for n in nested)
        open(d + '/R.java', 'w').write(f'package {p};\n\npublic final class R {{\n{body}}}\n')


def camel(name):
    return ''.join(w[:1].upper() + w[1:] for w in re.split(r'[_.]', name) if w)


def view_class(tag):
    if tag in ('include', 'merge', 'fragment', 'view'):
        return 'android.view.View'
    if '.' in tag:
        return tag
    return ('android.view.' if tag in ('View', 'ViewStub', 'SurfaceView', 'TextureView')
            else 'android.webkit.' if tag == 'WebView' else 'android.widget.') + tag


def view_bindings():
    """The view binding classes that the Android Gradle plugin makes for each layout."""
    for f in sorted(glob.glob(RES + '/layout/*.xml')):
        name = os.path.basename(f)[:-4]
        root = ET.parse(f).getroot()
        if root.tag == 'layout' or root.get('{http://schemas.android.com/tools}viewBindingIgnore') == 'true':
            continue
        cls = camel(name) + 'Binding'
        fields, merge = [], root.tag == 'merge'
        for el in root.iter():
            vid = el.get(ANDROID + 'id')
            if vid and vid.startswith('@+id/') or vid and vid.startswith('@id/'):
                ident = vid.split('/', 1)[1]
                layout = el.get('layout', '')
                typ = (APP + '.databinding.' + camel(layout.split('/')[-1]) + 'Binding'
                       if el.tag == 'include' and layout.startswith('@layout/') else view_class(el.tag))
                if any(x[1] == ident for x in fields):
                    continue
                fields.append((re.sub(r'_(\w)', lambda m: m.group(1).upper(), ident), ident, typ,
                               el.tag == 'include' and layout.startswith('@layout/')))
        root_type = 'android.view.View' if merge else view_class(root.tag)
        decl = ''.join(f'    public final {t} {n};\n' for n, _, t, _ in fields)
        args = ''.join(f', {t} {n}' for n, _, t, _ in fields)
        sets = ''.join(f'        this.{n} = {n};\n' for n, _, _, _ in fields)
        finds = ''
        for n, i, t, inc in fields:
            if inc:
                finds += (f'        View {n}View = rootView.findViewById(R.id.{i});\n'
                          f'        {t} {n} = {n}View == null ? null : {t}.bind({n}View);\n')
            else:
                finds += f'        {t} {n} = rootView.findViewById(R.id.{i});\n'
        names = ', '.join(n for n, _, _, _ in fields)
        inflate = (f'        if (parent == null) throw new NullPointerException("parent");\n'
                   f'        inflater.inflate(R.layout.{name}, parent);\n        return bind(parent);\n' if merge else
                   f'        View root = inflater.inflate(R.layout.{name}, parent, false);\n'
                   f'        if (attachToParent) parent.addView(root);\n        return bind(root);\n')
        params = 'ViewGroup parent' if merge else 'ViewGroup parent, boolean attachToParent'
        d = BINDINGS + '/' + APP.replace('.', '/') + '/databinding'
        os.makedirs(d, exist_ok=True)
        open(f'{d}/{cls}.java', 'w').write(f'''// Generated by build/android.py from res/layout/{name}.xml, as view binding does.
package {APP}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import {APP}.R;

public final class {cls} implements ViewBinding {{
    private final {root_type} rootView;
{decl}
    private {cls}({root_type} rootView{args}) {{
        this.rootView = rootView;
{sets}    }}

    @Override
    public {root_type} getRoot() {{
        return rootView;
    }}
{'' if merge else f"""
    public static {cls} inflate(LayoutInflater inflater) {{
        return inflate(inflater, null, false);
    }}
"""}
    public static {cls} inflate(LayoutInflater inflater, {params}) {{
{inflate}    }}

    public static {cls} bind(View view) {{
        {root_type} rootView = ({root_type}) view;
{finds}        return new {cls}(rootView{', ' + names if names else ''});
    }}
}}
''')


def relocate_class(data, old=b'org/jetbrains/kotlin/com/intellij/', new=b'com/intellij/'):
    """Rewrites one class file's constant pool from the embeddable compiler's package names."""
    out, i = bytearray(data[:10]), 10
    count, n = int.from_bytes(data[8:10], 'big'), 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2, 9: 4, 10: 4, 11: 4, 12: 4, 17: 4, 18: 4, 15: 3}
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = bytes(data[i + 3:i + 3 + length]).replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def relocate_parcelize():
    """kotlin-parcelize-compiler is built for the embeddable compiler; Maven's kotlinc is not."""
    jar = T + '/compiler-plugins/kotlin-parcelize-compiler.jar'
    mark = jar + '.relocated'
    if not os.path.exists(jar) or os.path.exists(mark) and os.path.getmtime(mark) >= os.path.getmtime(jar):
        return
    tmp = jar + '.tmp'
    with zipfile.ZipFile(jar) as src, zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as dst:
        for info in src.infolist():
            data = src.read(info)
            dst.writestr(info, relocate_class(data) if info.filename.endswith('.class') else data)
    os.replace(tmp, jar)
    open(jar + '.relocated', 'w').close()


def main():
    relocate_parcelize()
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(TEST_CLASSES, exist_ok=True)
    packages, res_dirs = unpack_aars(T + '/aars', CLASSES)
    unpack_aars(T + '/test-aars', TEST_CLASSES)
    nested = aapt(res_dirs)
    library_r(packages, nested)
    view_bindings()
    java = glob.glob(GEN + '/**/R.java', recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', CLASSES] + java, check=True)
    os.makedirs(TEST_CLASSES + '/com/android/tools', exist_ok=True)
    open(TEST_CLASSES + '/com/android/tools/test_config.properties', 'w').write(
        f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={T}/app.ap_\n'
        f'android_custom_package={APP}\n')


main()
