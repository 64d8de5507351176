#!/usr/bin/env python3
"""Turn the pack sources src/main/data/<file>.txt into src/main/resources/<file>.0.

Usage: python3 tools/pack.py [source.txt ...]   (no argument: every src/main/data/*.txt)

Binary file: int chunkSize, int totalSize (both = the data's byte count: one chunk per file),
then the data: big-endian 4-byte ints. Data = int E (element count), E object references (slot n
holds element n), then the raw ints of the @data section (read later from Frame.anim, e.g. the
career stream that SaveLoader reads with Engine.readInt(ItemSlots)).

Source: whitespace-separated tokens, # starts a comment, and
  123, -5, 0x7f   an int
  "text"          a string: int length, then one int per UTF-16 char (escapes \\" \\\\ \\n \\t \\uXXXX)
  Name            a word starting with an upper-case letter: a class name, written as a string
  null            the null reference (an empty class name, written as int 0)
  @n              starts element n (missing elements are null; E = highest n + 1)
  @data           starts the raw ints written after the elements
  @localized      (first token) the source <b>.txt is a localized resource: it makes the five
                  files <b>.0 ... <b+4>.0, one per language in LookupTable.columns order
                  {9, 11, 12, 14, 19}; a string "a|b|c|d|e" gives part k in file b+k (a string
                  with fewer parts gives its first part where a part is missing)
An object reference = class name, then that class's payload. Each element is ONE object
reference. `Ref n` names element n; when element n is not written yet, pack.py writes it there
(as `Def n <element n>`) and writes `Ref n` in its own slot, so elements may refer to later ones
(no cycles). Booleans and bytes are ints (0/1).

Payloads, in the order the engine reads them (W = widget data: x y width height visible):
  Ref n                    element n of this pack
  Res id n                 element n of pack `id` (a resource id, e.g. Res 3506283 7 = font 7)
  Integer v                an Integer (valueAt)
  PackedText "s"           a text (text tables: every element a PackedText)
  ShortArray n v1..vn      a short[] (findTable: RGB colours)
  DataChunk w h            a blank picture of w x h (chunkAt)
  ClipGroup                W, offsetX, offsetY, clipping, layer, childCount, childCount objects
                           (also DelegatingWidget and the other ClipGroups)
  Actor2                   ClipGroup data, command (size), kind, focus child index (-1 none)
  ItemGroup                ClipGroup data, horizontal, item count, the items (objects)
  ListMenu                 ItemGroup data, initial selection (-1 none), flags (1 skip detached
                           rows, 2 wrap, 4 pointer-select)
  T9Input                  ClipGroup data, caret widget or null, TileDrawable label (its text is
                           the initial text), maxLength, shifted, upper-case lock, numbers only,
                           caret width
  TileDrawable             W, font (an ActorRecord object, usually Res 3506283 n, or null),
                           align (0 left, 1 centre, 2 right), multi-line, "text"
  SpriteShapeState         W, red, green, blue
  Cell                     W, anchor, transform, offsetX, offsetY
  ResourceSlot             Cell data, sheet (a DataSource object, e.g. Ref n), frame index
  IntArrayCodec            Cell data
  DataSource               picture (a DataChunk object or null), frame count
  ActorRecord              face, style, size (MIDP Font constants), colour 0xRRGGBB; face -1 =
                           inline picture whose style and size are its width and height
  PngImage                 width, height
  DataView                 DataChunk object (the header), byte count, one int per byte
  GlyphSet                 n, n shorts (8 per cell)
  SpriteFrame              nothing
  ContainerNode            position, active, scale (65536 = 1.0), childCount, childCount
                           objects (timelines or channels)
  RangedContainer          ContainerNode data, m, m shorts ((start, length) per child; length
                           32767 = open-ended)
  FrameCounter             mode, property code, flag, target (an object reference: null or
                           Ref n)
  WaveRenderer             FrameCounter data, key count, m, m shorts (the keys array)
Any other class: made with its no-arg constructor, no payload.
"""

import os
import re
import struct
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, 'src', 'main', 'data')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')

TOKEN = re.compile(r'"(?:[^"\\]|\\.)*"|[^\s"#]+|#[^\n]*|"')


def tokenize(text, where):
    """Tokens as (kind, value, line): kind 'int', 'str', 'class', 'null', 'elem', 'data'."""
    tokens = []
    line = 1
    pos = 0
    for m in TOKEN.finditer(text):
        line += text.count('\n', pos, m.start())
        pos = m.start()
        tok = m.group(0)
        at = '%s:%d' % (where, line)
        if tok.startswith('#'):
            continue
        if tok.startswith('"'):
            if len(tok) < 2 or not tok.endswith('"'):
                raise SystemExit('%s: unterminated string' % at)
            tokens.append(('str', unescape(tok[1:-1], at), at))
        elif tok.startswith('@'):
            if tok == '@data':
                tokens.append(('data', None, at))
            elif tok == '@localized':
                pass
            elif re.fullmatch(r'@\d+', tok):
                tokens.append(('elem', int(tok[1:]), at))
            else:
                raise SystemExit('%s: bad element mark %s' % (at, tok))
        elif tok == 'null':
            tokens.append(('null', None, at))
        elif tok[0].isupper():
            tokens.append(('class', tok, at))
        else:
            try:
                v = int(tok, 0)
            except ValueError:
                raise SystemExit('%s: bad token %s' % (at, tok))
            if not -2**31 <= v < 2**32:
                raise SystemExit('%s: int out of range %s' % (at, tok))
            tokens.append(('int', v, at))
    return tokens


def unescape(s, at):
    out = []
    i = 0
    while i < len(s):
        c = s[i]
        if c == '\\':
            e = s[i + 1:i + 2]
            if e == 'u':
                out.append(chr(int(s[i + 2:i + 6], 16)))
                i += 6
                continue
            if e not in ('"', '\\', 'n', 't'):
                raise SystemExit('%s: bad escape \\%s' % (at, e))
            out.append({'n': '\n', 't': '\t'}.get(e, e))
            i += 2
        else:
            out.append(c)
            i += 1
    return ''.join(out)


def split(tokens, where):
    """Element n -> its tokens, and the @data tokens."""
    elements = {}
    data = []
    current = None
    for kind, value, at in tokens:
        if kind == 'elem':
            if value in elements:
                raise SystemExit('%s: element %d given twice' % (at, value))
            current = elements[value] = []
        elif kind == 'data':
            current = data
        elif current is None:
            raise SystemExit('%s: data before the first @n' % at)
        else:
            current.append((kind, value, at))
    return elements, data


def pack(text, where, variant=0):
    """The data ints of one source (variant k: part k of every "a|b|..." string)."""
    elements, data = split(tokenize(text, where), where)
    out = []
    written = set()
    writing = []

    def string(s):
        parts = s.split('|')
        s = parts[variant] if variant < len(parts) else parts[0]
        units = s.encode('utf-16-be')
        out.append(len(units) // 2)
        out.extend(struct.unpack('>%dH' % (len(units) // 2), units))

    def write(tokens):
        i = 0
        while i < len(tokens):
            kind, value, at = tokens[i]
            if kind == 'class' and value == 'Ref':
                if i + 1 >= len(tokens) or tokens[i + 1][0] != 'int':
                    raise SystemExit('%s: Ref needs an element number' % at)
                n = tokens[i + 1][1]
                if n in writing:
                    raise SystemExit('%s: element %d refers to itself (a cycle)' % (at, n))
                if n in elements and n not in written:
                    string('Def')
                    out.append(n)
                    element(n)
                else:
                    if n not in elements:
                        print('%s: warning: Ref %d names a missing element' % (at, n))
                    string('Ref')
                    out.append(n)
                i += 2
                continue
            if kind == 'int':
                out.append(value)
            elif kind == 'str' or kind == 'class':
                string(value)
            elif kind == 'null':
                out.append(0)
            i += 1

    def element(n):
        writing.append(n)
        write(elements[n])
        writing.pop()
        written.add(n)

    count = max(elements) + 1 if elements else 0
    out.append(count)
    for n in range(count):
        if n not in elements:
            out.append(0)
        elif n in written:
            string('Ref')
            out.append(n)
        else:
            element(n)
    for kind, value, at in data:
        if kind == 'int':
            out.append(value)
        elif kind == 'null':
            out.append(0)
        else:
            string(value)
    return out


def build(source):
    name = os.path.splitext(os.path.basename(source))[0]
    with open(source, encoding='utf-8') as f:
        text = f.read()
    localized = re.search(r'^\s*(#[^\n]*\n\s*)*@localized\b', text) is not None
    targets = []
    for k in range(5 if localized else 1):
        ints = pack(text, os.path.relpath(source, ROOT), k)
        body = b''.join(struct.pack('>I', v & 0xFFFFFFFF) for v in ints)
        target = os.path.join(OUT, (str(int(name) + k) if localized else name) + '.0')
        os.makedirs(OUT, exist_ok=True)
        with open(target, 'wb') as f:
            f.write(struct.pack('>ii', len(body), len(body)) + body)
        targets.append(os.path.relpath(target, ROOT))
    return ' '.join(targets)


def main(argv):
    sources = argv or sorted(os.path.join(DATA, f) for f in os.listdir(DATA) if f.endswith('.txt'))
    for source in sources:
        print('%s -> %s' % (os.path.relpath(source, ROOT), build(source)))


if __name__ == '__main__':
    main(sys.argv[1:])
