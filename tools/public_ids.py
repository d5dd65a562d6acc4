#!/usr/bin/env python3
# Writes OUT/values/public.xml so that aapt gives each resource defined in RES the id uii/R.java names
# (and declares every R.id name, so that @+id finds it). Usage: public_ids.py R.java RES OUT
import os, re, sys
import xml.etree.ElementTree as ET

rjava, res, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    kind = m.group(1) if m else kind
    m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
    if m:
        ids[(kind, m.group(1))] = m.group(2)

defined = {k for k in ids if k[0] == 'id'}
for d in os.listdir(res):
    if not d.startswith('values'):
        defined |= {(d.split('-')[0], f.split('.')[0]) for f in os.listdir(os.path.join(res, d))}
        continue
    for f in os.listdir(os.path.join(res, d)):
        for el in ET.parse(os.path.join(res, d, f)).getroot().iter():
            t = el.get('type') if el.tag == 'item' else {'string-array': 'array', 'integer-array': 'array'}.get(el.tag, el.tag)
            defined.add((t, el.get('name')))

lines = ['<item type="id" name="%s"/>' % n for (t, n) in ids if t == 'id']
for t, n in sorted(k for k in defined if k[0] and k[1]):
    if (t, re.sub(r'[.:]', '_', n)) in ids:
        lines.append('<public type="%s" name="%s" id="%s"/>' % (t, n, ids[(t, re.sub(r'[.:]', '_', n))]))
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
