"""Rewrites unpacked AAR resources so that Debian's aapt (v1, API 29 framework) compiles them."""
import os, re, shutil, sys

root = sys.argv[1]
macros = {}
for lib in os.listdir(root):
    for d in list(os.listdir(os.path.join(root, lib))):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(root, lib, d))
files = [os.path.join(dp, f) for dp, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
for p in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
        macros[name] = value


def styleable(m):
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        key = line.strip()
        if key.startswith('<attr ') and key.endswith('/>'):
            if key in seen:
                continue
            seen.add(key)
        out.append(line)
    return '\n'.join(out)


for p in files:
    text = open(p, encoding='utf-8').read()
    new = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    if os.path.basename(os.path.dirname(p)).startswith('values'):
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                     r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
        new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, new, flags=re.S)
    else:
        new = new.replace('="@id/', '="@+id/')
    if new != text:
        open(p, 'w', encoding='utf-8').write(new)
