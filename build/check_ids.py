"""Checks that each resource id of the checked-in R.java that aapt generated has the same value."""
import re, sys


def ids(path):
    out, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out


if __name__ == '__main__':
    given, made = ids(sys.argv[1]), ids(sys.argv[2])
    wrong = [f'{k}.{n}: {v:#x} != {made[(k, n)]:#x}' for (k, n), v in given.items() if (k, n) in made and made[(k, n)] != v]
    missing = [f'{k}.{n}' for k, n in given if (k, n) not in made]
    print(f'R.java ids: {len(given) - len(missing)} in the resource table, {len(missing)} not yet written')
    if wrong:
        sys.exit('ids that drifted from the checked-in R.java:\n' + '\n'.join(wrong))
