"""Writes src/main/res/values/public.xml: the checked-in R.java's ids for each resource that src/main/res
or a library defines (and every id name), so that aapt keeps the values that the code was compiled with."""
import os, re, sys

from check_ids import ids

r_java, res, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
defined = set()
dotted = {}
for dp, _, fs in (w for r in [res] + libs for w in os.walk(r)):
    kind = os.path.basename(dp).split('-')[0]
    for f in fs:
        if f == 'public.xml':
            continue
        text = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if kind == 'values':
            for tag, name in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', text):
                t = {'declare-styleable': None, 'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if tag == 'item':
                    m = re.search(r'<item\s+name="%s"[^>]*type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (re.escape(name), re.escape(name)), text)
                    t = m and (m.group(1) or m.group(2))
                if t:
                    defined.add((t, name.replace('.', '_')))
                    dotted[(t, name.replace('.', '_'))] = name
            for name in re.findall(r'<attr\s+name="(\w+)"', text):
                defined.add(('attr', name))
        else:
            defined.add((kind, f.split('.')[0]))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by build/public_xml.py at each build -->', '<resources>']
for (kind, name), value in ids(r_java).items():
    if kind == 'id':
        out.append(f'  <item type="id" name="{name}"/>')
    elif (kind, name) not in defined:
        continue
    else:
        # style names are dotted in resources, underscored in R.java
        name = dotted.get((kind, name), name)
    out.append(f'  <public type="{kind}" name="{name}" id="{value:#010x}"/>')
out.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w').write('\n'.join(out) + '\n')
