"""Mends an AAR's res folder, written for aapt2, so that Debian's aapt (v1) reads it:
<id name="x"/> becomes <item type="id" name="x"/>; android:lStar goes; <macro> values are put in
place of their @macro/ references; an attr repeated in one declare-styleable is kept once."""
import pathlib, re, shutil, sys

res = pathlib.Path(sys.argv[1])
# Debian's framework-res is older than API 30: folders for newer levels can't link against it.
for d in list(res.iterdir()):
    m = re.search(r'-v(\d+)', d.name)
    if m and int(m.group(1)) >= 30:
        shutil.rmtree(d)
files = list(res.rglob('*.xml'))
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text('utf-8')):
        macros[name] = value


def dedupe(match):
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        m = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if m and m.group(1) in seen:
            continue
        if m:
            seen.add(m.group(1))
        out.append(line)
    return '\n'.join(out)


for f in files:
    s = t = f.read_text('utf-8')
    t = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<attr name="android:lStar"\s*/>', '', t)
    t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
    if f.parent.name.startswith('layout'):
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s:
        f.write_text(t, 'utf-8')
