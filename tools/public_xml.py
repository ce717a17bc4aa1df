#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that res/ defines to the id
R.java gives it, so aapt's table matches the code, and declares every id in values/ids.xml
(aapt takes a public id only when values declare it). Run it after adding a resource."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
ids = {}
kind = None
for line in open(os.path.join(root, 'src/main/java/de/renvelia/R.java')):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+)=(0x7f\w+);', line)
    if m:
        ids[(kind, m.group(1))] = m.group(2)

found = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if name in ('public.xml', 'ids.xml') and kind == 'values':
            if name == 'ids.xml':
                found.update(('id', i) for i in re.findall(r'<item type="id" name="(\w+)"', open(path).read()))
            continue
        text = open(path, encoding='utf-8', errors='ignore').read() if name.endswith('.xml') else ''
        found.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))
        if kind == 'values':
            for tag, n in re.findall(r'<(string|color|dimen|style|attr|bool|integer)\s+name="([\w.]+)"', text):
                found.add((tag, n.replace('.', '_')))
            for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
                found.add((t, n))
        else:
            found.add((kind, name.split('.')[0]))

missing = sorted(f for f in found if f not in ids)
if missing:
    sys.exit('not in R.java: %s' % missing)
with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found):
        out.write('\t<public type="%s" name="%s" id="%s" />\n' % (kind, name, ids[(kind, name)]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found):
        if kind == 'id':
            out.write('\t<item type="id" name="%s" />\n' % name)
    out.write('</resources>\n')
