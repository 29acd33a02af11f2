#!/usr/bin/env python3
"""Prints a public.xml that pins, for aapt, every id the tree's R.java gives to a resource the app's res defines.
Usage: public-xml.py R.java RES_DIR > RES_DIR/values/public.xml   (ids are always pinned: android-res.sh
declares each public id as a value resource). Style names in R use '_' where the resource has '.'."""
import os, re, sys
from xml.etree import ElementTree

r_java, res = sys.argv[1], sys.argv[2]
ids, cls = [], None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class\s+(\w+)\s*\{', line)
    if m:
        cls = m.group(1)
    m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
    if m and cls != 'styleable':
        ids.append((cls, m.group(1), int(m.group(2), 0)))

defined = {}  # (type, R field name) -> resource name
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind != 'values':
            name = f.split('.')[0]
            defined[(kind, name)] = name
            continue
        if f == 'public.xml' or not f.endswith('.xml'):
            continue
        for e in ElementTree.parse(path).getroot():
            name = e.get('name')
            if not name or e.tag == 'declare-styleable':
                continue
            t = e.get('type') if e.tag == 'item' else e.tag.replace('string-array', 'array').replace('integer-array', 'array')
            defined[(t, name.replace('.', '_'))] = name

print('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by tools/public-xml.py from R.java -->\n<resources>')
for t, field, value in ids:
    if t == 'id' or (t, field) in defined:
        print(f'    <public type="{t}" name="{defined.get((t, field), field)}" id="0x{value:08x}" />')
print('</resources>')
